// Stand-in for the product's core enum com.fr.stable.os.OperatingSystem: kinds of operating system, read from the JVM.
package com.fr.stable.os;

/**
 * Kinds of operating system; {@link #getOperatingSystem()} tells the one the JVM runs on, from the
 * "os.name" and "os.arch" system properties.
 */
public enum OperatingSystem {
    WINDOWS("Windows"),
    LINUX("Linux"),
    MACOS("MacOS"),
    UNIX("Unix"),
    UNKNOWN("Unknown");

    private final String name;

    OperatingSystem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static AbstractOperatingSystem getOperatingSystem() {
        final OperatingSystem type = parse(System.getProperty("os.name"));
        final Arch arch = Arch.parse(System.getProperty("os.arch"));
        return new AbstractOperatingSystem() {
            @Override
            public OperatingSystem getType() {
                return type;
            }

            @Override
            public Arch getArch() {
                return arch;
            }
        };
    }

    private static OperatingSystem parse(String osName) {
        String os = osName == null ? "" : osName.toLowerCase();
        if (os.startsWith("windows")) {
            return WINDOWS;
        }
        if (os.startsWith("linux")) {
            return LINUX;
        }
        if (os.startsWith("mac")) {
            return MACOS;
        }
        if (os.contains("nix") || os.contains("nux") || os.contains("aix") || os.contains("sunos") || os.contains("bsd")) {
            return UNIX;
        }
        return UNKNOWN;
    }
}
