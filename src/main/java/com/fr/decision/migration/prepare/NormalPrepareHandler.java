/*
 * Fallback handler chosen for databases other than MySQL and SQL Server; it leaves the id column
 * unchanged.
 */
package com.fr.decision.migration.prepare;

import com.fr.stable.db.session.DBSession;

public class NormalPrepareHandler extends AbstractPrepareHandler {
    @Override
    public void changeCaseSensitive(DBSession session) {
        // do nothing
    }
}
