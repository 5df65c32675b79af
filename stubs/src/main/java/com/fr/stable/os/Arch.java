// Stand-in for the product's core enum com.fr.stable.os.Arch: processor architectures.
package com.fr.stable.os;

/**
 * Processor architectures the JVM may run on.
 */
public enum Arch {
    x86,
    x86_64,
    ARM,
    UNKNOWN;

    /**
     * @return the architecture of the JVM's "os.arch" value
     */
    static Arch parse(String osArch) {
        String arch = osArch == null ? "" : osArch.toLowerCase();
        if (arch.equals("x86_64") || arch.equals("amd64")) {
            return x86_64;
        }
        if (arch.matches("x86|i[3-6]86")) {
            return x86;
        }
        if (arch.startsWith("arm") || arch.startsWith("aarch")) {
            return ARM;
        }
        return UNKNOWN;
    }
}
