package com.fr.decision.system.monitor.jvm;

/**
 * 读取运行的java版本
 */
public class VersionHelper {

    private static final int JAVA_7 = 7;

    private static final JvmVersion VERSION = parse(System.getProperty("java.specification.version"));

    private VersionHelper() {
    }

    public static JvmVersion getVersion() {
        return VERSION;
    }

    /**
     * @param specVersion 如 "1.6"、"1.8"、"11"
     */
    static JvmVersion parse(String specVersion) {
        if (specVersion == null) {
            return JvmVersion.ABOVE_6;
        }
        String version = specVersion.startsWith("1.") ? specVersion.substring(2) : specVersion;
        int dot = version.indexOf('.');
        if (dot > 0) {
            version = version.substring(0, dot);
        }
        try {
            return Integer.parseInt(version) >= JAVA_7 ? JvmVersion.ABOVE_6 : JvmVersion.BELOW_7;
        } catch (NumberFormatException e) {
            return JvmVersion.ABOVE_6;
        }
    }
}
