// Stand-in for the product's core interface com.fr.intelli.record.Recorder: writes messages of one type and recovers them after a crash.
package com.fr.intelli.record;

/**
 * Writes the messages of one type while they are made and, after a crash, recovers the ones left
 * unfinished.
 */
public interface Recorder {

    /**
     * Recovers the messages left by a crash.
     */
    void recover();
}
