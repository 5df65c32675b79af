// Stand-in for the product's core enum com.fr.intelli.record.Original: where a recorded focus point comes from.
package com.fr.intelli.record;

/**
 * Where a recorded focus point comes from, with the number it is stored and sent as.
 */
public enum Original {
    EMBED(0),
    REPORT(1);

    private final int value;

    Original(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * @return the source of the number, EMBED for an unknown one
     */
    public static Original parse(int value) {
        for (Original one : values()) {
            if (one.value == value) {
                return one;
            }
        }
        return EMBED;
    }
}
