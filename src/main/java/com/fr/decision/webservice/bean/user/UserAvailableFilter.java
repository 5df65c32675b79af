/*
 * Turns an integer enable-state filter into a query restriction on the enable field, and each
 * constant supplies its own generateRestriction.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.gen.Transformer;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public enum UserAvailableFilter implements Transformer<Integer> {

    /**
     * 全部可用和不可用
     */
    ALL(-1) {
        @Override
        public Restriction generateRestriction() {
            // ALL returns null instead of a Restriction, so callers get no enable condition for
            // it.
            return null;
        }
    },

    /**
     * 可用
     */
    ENABLE(1) {
        @Override
        public Restriction generateRestriction() {
            return RestrictionFactory.eq("enable", true);
        }
    },

    /**
     * 不可用
     */
    DISABLE(0) {
        @Override
        public Restriction generateRestriction() {
            return RestrictionFactory.eq("enable", false);
        }
    };

    private int value;

    UserAvailableFilter(int value) {
        this.value = value;
    }

    /**
     * Matches against the current value field; any unmatched number, such as 5, falls back to ALL.
     */
    public static UserAvailableFilter parse(int value) {
        for (UserAvailableFilter userAvailableType : values()) {
            if (userAvailableType.value == value) {
                return userAvailableType;
            }
        }
        return ALL;
    }

    public int getValue() {
        return value;
    }

    /**
     * The value lives on a shared enum constant, so changing it affects parse and result
     * everywhere in the JVM.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * 生成对应可用类型的限制
     *
     * @return restriction
     */
    public abstract Restriction generateRestriction();

    @Override
    public Integer result() {
        return value;
    }
}
