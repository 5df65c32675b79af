/*
 * Maps each source-conflict strategy to a fixed integer, 0 to 2, used for storage and JSON.
 */
package com.fr.decision.sync;

import com.fr.gen.Transformer;
import com.fr.stable.db.constant.IntegerType;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonValue;

public enum SourceConflictStrategy implements IntegerType, Transformer<Integer> {


    /**
     * 覆盖： 将数据源中冲突的人员添加到数据源对应的组，可能会有多个数据源角色
     */
    COVER(0),

    /**
     * 忽略： 忽略数据源中冲突的人员
     */
    IGNORE(1),

    /**
     * 清除：清除冲突的数据源角色
     */
    CLEAR(2);

    private int value;

    SourceConflictStrategy(int value) {
        this.value = value;
    }

    @Override
    public Integer result() {
        return value;
    }


    /**
     * Jackson writes the constant as this integer, and parse below reads it back.
     */
    @JsonValue
    @Override
    public int toInteger() {
        return value;
    }

    /**
     * Any integer outside 0 to 2 falls back to IGNORE, the same default SyncDetail starts with;
     * for example, parse(7) returns IGNORE rather than failing.
     */
    @JsonCreator
    public static SourceConflictStrategy parse(int value) {
        for (SourceConflictStrategy strategy : values()) {
            if (strategy.value == value) {
                return strategy;
            }
        }

        return IGNORE;
    }
}
