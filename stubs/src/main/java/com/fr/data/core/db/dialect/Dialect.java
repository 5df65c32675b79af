// Stand-in for the product's core interface com.fr.data.core.db.dialect.Dialect: the SQL dialect of a kind of database.
package com.fr.data.core.db.dialect;

/**
 * The SQL dialect of a kind of database. The data sets here run their SQL as written, so no dialect adds to it;
 * the type marks the data core's library (its location is looked up by the deployment checks).
 */
public interface Dialect {
}
