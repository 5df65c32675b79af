// Stand-in for the product's core interface com.fr.stable.db.accessor.DBAccessor: access to a database handed to extensions.
package com.fr.stable.db.accessor;

/**
 * Access to a database that is handed to an extension once the database is available.
 */
public interface DBAccessor {
}
