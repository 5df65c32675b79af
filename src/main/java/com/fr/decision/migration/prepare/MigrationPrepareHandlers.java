/*
 * Picks a case-sensitivity handler from the JDBC driver name and runs it in a session that it
 * opens and closes once opened. Any exception, including SQL errors raised inside the handler, is
 * logged and not rethrown.
 */
package com.fr.decision.migration.prepare;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;

public class MigrationPrepareHandlers {
    public static void changeCaseSensitive(DBContext db, String driver) {
        // A null driver skips the step entirely, before any session is opened.
        if (driver == null) {
            return;
        }

        DBSession dbSession = null;
        try {
            dbSession = db.openSession();
            MigrationPrepare prepareHandler = new NormalPrepareHandler();
            // Matching is a lowercase substring test: com.mysql.jdbc.Driver lowercases to contain
            // "mysql"; a driver matching neither keeps the no-op handler.
            if (driver.toLowerCase().contains("mysql")) {
                prepareHandler = new MysqlPrepareHandler();
            } else if (driver.toLowerCase().contains("sqlserver")) {
                prepareHandler = new SqlServerPrepareHandler();
            }
            prepareHandler.changeCaseSensitive(dbSession);
        } catch (Exception e) {
            // Only the message is logged, and callers get no signal that the step failed.
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            if (dbSession != null) {
                dbSession.closeSession();
            }
        }
    }

}
