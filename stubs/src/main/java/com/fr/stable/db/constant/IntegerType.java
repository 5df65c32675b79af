// Stand-in for the product's core interface com.fr.stable.db.constant.IntegerType: a type stored as an integer.
package com.fr.stable.db.constant;

import java.io.Serializable;

/**
 * A type kept in the database as an integer (through an attribute converter).
 */
public interface IntegerType extends Serializable {

    int toInteger();
}
