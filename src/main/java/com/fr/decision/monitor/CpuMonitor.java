/*
 * Contract for reporting the current CPU load as a double.
 */
package com.fr.decision.monitor;

public interface CpuMonitor {
    double getCpuLoad();
}
