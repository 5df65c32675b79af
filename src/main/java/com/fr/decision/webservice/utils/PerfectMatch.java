/*
 * Builds query restrictions that match a keyword against a name column or its alias column. A
 * keyword containing Chinese is matched case-insensitively on the name column; any other keyword
 * is lowercased and matched on the alias column. ONLY gives exact equality, IGNORE gives a like
 * match, and EXCLUDED gives a like match that is not exactly equal.
 */
package com.fr.decision.webservice.utils;

import com.fr.stable.pinyin.ChineseHelper;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

public enum PerfectMatch {

    ONLY {
        @Override
        public Restriction genereate(String nameColumn, String aliasColumn, String keyword) {
            if (ChineseHelper.containChinese(keyword)) {
                return RestrictionFactory.ieq(nameColumn, keyword);
            } else {
                return RestrictionFactory.eq(aliasColumn, keyword.toLowerCase());
            }
        }
    },

    /**
     * 完全无法匹配的生成的条件
     */
    EXCLUDED {
        @Override
        public Restriction genereate(String nameColumn, String aliasColumn, String keyword) {
            if (ChineseHelper.containChinese(keyword)) {
                // Both parts go into one and(), so a row passes only when it matches loosely but
                // not exactly.
                return RestrictionFactory.and(RestrictionFactory.ineq(nameColumn, keyword), RestrictionFactory.ilike(nameColumn, keyword));
            } else {
                return RestrictionFactory.and(RestrictionFactory.neq(aliasColumn, keyword.toLowerCase()), RestrictionFactory.like(aliasColumn, keyword.toLowerCase()));
            }
        }
    },

    IGNORE {
        @Override
        public Restriction genereate(String nameColumn, String aliasColumn, String keyword) {
            if (ChineseHelper.containChinese(keyword)) {
                return RestrictionFactory.ilike(nameColumn, keyword);
            } else {
                return RestrictionFactory.like(aliasColumn, keyword.toLowerCase());
            }
        }
    };

    /**
     * Every constant calls keyword.toLowerCase() in its non-Chinese branch, so a null keyword
     * would throw there.
     */
    public abstract Restriction genereate(String nameColumn, String aliasColumn, String keyword);
}
