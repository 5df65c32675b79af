// Stand-in for the product's core class com.fr.stable.os.AbstractOperatingSystem: the operating system the JVM runs on.
package com.fr.stable.os;

/**
 * The operating system the JVM runs on: its kind and processor architecture.
 */
public abstract class AbstractOperatingSystem {

    public abstract OperatingSystem getType();

    public abstract Arch getArch();
}
