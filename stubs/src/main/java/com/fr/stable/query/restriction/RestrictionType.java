// Stand-in for the product's core enum com.fr.stable.query.restriction.RestrictionType: the kind of a query restriction.
package com.fr.stable.query.restriction;

/**
 * The kind of a {@link Restriction}, one per factory method of {@link RestrictionFactory}.
 */
public enum RestrictionType {
    EQ,
    NEQ,
    IEQ,
    INEQ,
    GT,
    LT,
    LIKE,
    ILIKE,
    STARTWITH,
    ENDWITH,
    IN,
    NOTIN,
    INQUERY,
    NOTINQUERY,
    AND,
    OR,
    NOT
}
