// Stand-in for the product's core class com.fr.stable.query.restriction.RestrictionFactory: builds query restrictions.
package com.fr.stable.query.restriction;

import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.impl.AndRestriction;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.NotInRestriction;
import com.fr.stable.query.restriction.impl.NotRestriction;
import com.fr.stable.query.restriction.impl.OrRestriction;
import com.fr.stable.query.restriction.impl.SubQueryRestriction;
import com.fr.stable.query.restriction.impl.ValueRestriction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

/**
 * Builds restrictions on entity properties. The like family matches the keyword literally
 * (its % and _ are not wildcards): like / ilike anywhere in the value, startWith at the start,
 * endWith at the end; the i-variants ignore case.
 */
public class RestrictionFactory {

    private RestrictionFactory() {
    }

    public static Restriction eq(String columnName, Object value) {
        return new EqRestriction(columnName, value);
    }

    public static Restriction neq(String columnName, Object value) {
        return new ValueRestriction(RestrictionType.NEQ, columnName, value);
    }

    public static Restriction ieq(String columnName, String value) {
        return new ValueRestriction(RestrictionType.IEQ, columnName, value);
    }

    public static Restriction ineq(String columnName, String value) {
        return new ValueRestriction(RestrictionType.INEQ, columnName, value);
    }

    public static Restriction gt(String columnName, Object value) {
        return new ValueRestriction(RestrictionType.GT, columnName, value);
    }

    public static Restriction lt(String columnName, Object value) {
        return new ValueRestriction(RestrictionType.LT, columnName, value);
    }

    public static Restriction like(String columnName, String keyword) {
        return new ValueRestriction(RestrictionType.LIKE, columnName, keyword);
    }

    public static Restriction ilike(String columnName, String keyword) {
        return new ValueRestriction(RestrictionType.ILIKE, columnName, keyword);
    }

    public static Restriction startWith(String columnName, String prefix) {
        return new ValueRestriction(RestrictionType.STARTWITH, columnName, prefix);
    }

    public static Restriction endWith(String columnName, String suffix) {
        return new ValueRestriction(RestrictionType.ENDWITH, columnName, suffix);
    }

    public static Restriction in(String columnName, Set<?> values) {
        return new InRestriction(columnName, values);
    }

    public static Restriction notIn(String columnName, Set<?> values) {
        return new NotInRestriction(columnName, values);
    }

    public static Restriction inQuery(String columnName, SubQuery subQuery) {
        return new SubQueryRestriction(columnName, subQuery, false);
    }

    public static Restriction notInQuery(String columnName, SubQuery subQuery) {
        return new SubQueryRestriction(columnName, subQuery, true);
    }

    public static Restriction and(Restriction... restrictions) {
        return new AndRestriction(restrictions == null ? null : Arrays.asList(restrictions));
    }

    public static Restriction and(Collection<? extends Restriction> restrictions) {
        return new AndRestriction(restrictions);
    }

    public static Restriction or(Restriction... restrictions) {
        return new OrRestriction(restrictions == null ? null : Arrays.asList(restrictions));
    }

    public static Restriction or(Collection<? extends Restriction> restrictions) {
        return new OrRestriction(restrictions);
    }

    public static Restriction not(Restriction restriction) {
        return new NotRestriction(restriction);
    }
}
