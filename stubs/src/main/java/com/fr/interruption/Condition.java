// Stand-in for the product's core interface com.fr.interruption.Condition: state of a running calculation that may be interrupted.
package com.fr.interruption;

/**
 * State of a running calculation that the memory watch may interrupt: whether it is exempt,
 * whether it should be interrupted now, and counters of how often it was checked.
 */
public interface Condition {

    boolean ignored();

    boolean interrupt();

    void incr();

    String getMetric();

    Scene getScene();

    long getInterruptTimes();

    long getIncrNum();
}
