/*
 * Receives update progress as UpdateProcessBean snapshots.
 */
package com.fr.decision.update.info;

public interface UpdateCallBack {
    void updateProgress(UpdateProcessBean progress);
}
