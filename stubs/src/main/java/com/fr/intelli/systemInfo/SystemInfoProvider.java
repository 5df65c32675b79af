// Stand-in for the product's core interface com.fr.intelli.systemInfo.SystemInfoProvider: takes readings of the system.
package com.fr.intelli.systemInfo;

/**
 * Takes readings of the JVM's memory and the CPU load.
 */
public interface SystemInfoProvider {

    /**
     * @return a reading taken now
     */
    SystemInfoBlock getSystemInfoBlock();
}
