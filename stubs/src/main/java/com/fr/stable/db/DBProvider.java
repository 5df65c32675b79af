// Stand-in for the product's core interface com.fr.stable.db.DBProvider: opens sessions on a database.
package com.fr.stable.db;

import com.fr.stable.db.session.DBSession;

/**
 * Opens sessions on a database (see {@link DBContext}). A failure is thrown unchecked.
 */
public interface DBProvider {

    DBSession openSession();

    /**
     * A session whose writes are sent to the database in JDBC batches.
     */
    DBSession openSessionWithBatch();
}
