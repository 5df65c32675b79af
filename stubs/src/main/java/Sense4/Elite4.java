// Stand-in for the dongle driver class Sense4.Elite4: the licence dongle (no dongle driver here: it reads nothing).
package Sense4;

/**
 * Reads the licence dongle. No dongle driver is installed here, so nothing is read: every read
 * gives no bytes.
 */
public final class Elite4 {

    private Elite4() {
    }

    /**
     * @return the licence bytes stored in the dongle: none
     */
    public static byte[] readBytesFromElitee4() {
        return new byte[0];
    }

    /**
     * @return the dongle's serial number: none
     */
    public static byte[] readElite4Serial() {
        return new byte[0];
    }

    /**
     * @return the bytes as upper-case hexadecimal digits, "" for none
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
