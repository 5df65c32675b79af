// Stand-in for the product's core class com.fr.general.GeneralUtils: conversions, build number and this machine's identity.
package com.fr.general;

import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * Conversions, the build number, class loading and this machine's identity (MAC addresses and
 * a machine code derived from them).
 */
public class GeneralUtils {

    private GeneralUtils() {
    }

    /**
     * The value's text; "" for null.
     */
    public static String objectToString(Object value) {
        return value == null ? StringUtils.EMPTY : value.toString();
    }

    /**
     * The value as a number: numbers as they are, booleans as 1/0, text parsed; 0 when it is
     * no number.
     */
    public static Number objectToNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        Number n = value == null ? null : StableUtils.string2Number(value.toString());
        return n == null ? Integer.valueOf(0) : n;
    }

    /**
     * The full version of the running build, as Maven records it in this module's jar
     * (META-INF/maven/com.fr.decision/stubs/pom.properties) or, failing that, the jar manifest's
     * Implementation-Version; "" when run from loose classes without either.
     */
    public static String readFullBuildNO() {
        InputStream in = GeneralUtils.class.getResourceAsStream("/META-INF/maven/com.fr.decision/stubs/pom.properties");
        if (in != null) {
            try {
                Properties props = new Properties();
                props.load(in);
                String version = props.getProperty("version");
                if (StringUtils.isNotBlank(version)) {
                    return version.trim();
                }
            } catch (IOException e) {
                // fall through to the manifest
            } finally {
                IOUtils.close(in);
            }
        }
        Package pkg = GeneralUtils.class.getPackage();
        String version = pkg == null ? null : pkg.getImplementationVersion();
        return version == null ? StringUtils.EMPTY : version;
    }

    public static Class<?> classForName(String className) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(className, false, loader);
            } catch (ClassNotFoundException e) {
                // try this library's loader
            }
        }
        return Class.forName(className, false, GeneralUtils.class.getClassLoader());
    }

    /**
     * The locale named by text such as "zh_CN", "en-US" or "en"; the JVM's default for empty text.
     */
    public static Locale createLocale(String text) {
        if (StringUtils.isBlank(text)) {
            return Locale.getDefault();
        }
        String[] parts = text.trim().split("[_-]");
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /**
     * The hardware addresses of this machine's network interfaces ("AA-BB-CC-DD-EE-FF"),
     * sorted, without duplicates or loop-back/virtual ones.
     *
     * @throws IOException when the network interfaces can't be read
     */
    public static String[] getMacAddresses() throws IOException {
        List<String> list = new ArrayList<String>();
        Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
        while (all != null && all.hasMoreElements()) {
            NetworkInterface ni = all.nextElement();
            if (ni.isLoopback() || ni.isVirtual()) {
                continue;
            }
            byte[] mac = ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    sb.append('-');
                }
                sb.append(String.format("%02X", mac[i]));
            }
            if (!list.contains(sb.toString())) {
                list.add(sb.toString());
            }
        }
        Collections.sort(list);
        return list.toArray(new String[0]);
    }

    /**
     * The first of getMacAddresses(); "" when the machine shows none.
     */
    public static String getMacAddress() throws IOException {
        String[] all = getMacAddresses();
        return all.length == 0 ? StringUtils.EMPTY : all[0];
    }

    /**
     * This machine's code: a name-based UUID of its host name and MAC addresses, so it stays
     * the same while the machine does.
     */
    public static String getUUID() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(InetAddress.getLocalHost().getHostName());
        } catch (java.net.UnknownHostException e) {
            // the addresses alone
        }
        try {
            for (String mac : getMacAddresses()) {
                sb.append('|').append(mac);
            }
        } catch (IOException e) {
            // the host name alone
        }
        return UUID.nameUUIDFromBytes(sb.toString().getBytes(StandardCharsets.UTF_8)).toString();
    }
}
