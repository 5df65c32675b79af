/*
 * Ordered load levels with power-of-two scores; isHigh holds for HIGH and above, and isHigherThan
 * compares scores strictly.
 */
package com.fr.decision.system.monitor.gc.load;

public enum LoadLevel {
    NONE(0),
    LOW(1),
    MID(2),
    HIGH(4),
    TERRIBLE(8),
    ENDANGER(16);
    private final int score;

    LoadLevel(int score) {
        this.score = score;
    }

    public boolean isHigh() {
        return this.score >= HIGH.score;
    }

    public boolean isHigherThan(LoadLevel level) {
        return this.score > level.score;
    }
}
