// Stand-in for the product's core class com.fr.regist.FRCoreContext: the licence the platform runs under (the licence check stays in force).
package com.fr.regist;

/**
 * The licence the platform runs under. This installation registers no licence: it reads no
 * licence file, dongle or cloud registration and makes no key, so the licence is always the
 * unregistered one.
 */
public final class FRCoreContext {

    private FRCoreContext() {
    }

    public static License getLicense() {
        return License.UNREGISTERED;
    }

    /**
     * @return the value of the item in the licence, "" when it has none
     */
    public static String getLicenseItem(LicenseItem item) {
        return getLicense().getJSONObject().optString(item.getKey());
    }

    /**
     * Gives back the given number of uses of the registered licence (licence migration).
     *
     * @throws IllegalStateException as no licence is registered
     */
    public static void removeLicense(int count) {
        throw new IllegalStateException("No licence is registered, so none can be removed");
    }

    /**
     * @return the certificate of the registered licence for this server
     * @throws Exception as no licence is registered, so there is nothing to certify
     */
    public static String generateServiceCertificate() throws Exception {
        throw new Exception("No licence is registered, so no service certificate can be made");
    }
}
