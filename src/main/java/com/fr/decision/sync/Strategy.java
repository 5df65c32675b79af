/*
 * Maps the two sync strategies to the fixed integers 0 and 1 for storage and JSON.
 */
package com.fr.decision.sync;

import com.fr.gen.Transformer;
import com.fr.stable.db.constant.IntegerType;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonValue;

public enum Strategy implements IntegerType, Transformer<Integer> {

    /**
     * 全量覆盖
     */
    FULL_COVER(0),

    /**
     * 增量更新
     */
    INCREMENTAL_UPDATE(1);

    private int value;

    Strategy(int value) {
        this.value = value;
    }

    @Override
    public Integer result() {
        return value;
    }


    @JsonValue
    @Override
    public int toInteger() {
        return value;
    }

    /**
     * Jackson deserializes through parse, so any value other than 0 or 1, such as 5, yields
     * FULL_COVER rather than an error.
     */
    @JsonCreator
    public static Strategy parse(int value) {
        for (Strategy strategy : values()) {
            if (strategy.value == value) {
                return strategy;
            }
        }

        return FULL_COVER;
    }
}
