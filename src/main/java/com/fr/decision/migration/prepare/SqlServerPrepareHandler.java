/*
 * SQL Server handler that builds an ALTER COLUMN statement for the id column inside Hibernate work
 * on the session's connection.
 */
package com.fr.decision.migration.prepare;

import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.jdbc.AbstractWork;

import java.sql.Connection;
import java.sql.SQLException;

public class SqlServerPrepareHandler extends AbstractPrepareHandler {
    @Override
    public void changeCaseSensitive(DBSession session) {
        session.doWork(new AbstractWork() {
            @Override
            public void execute(Connection conn) throws SQLException {
                // Chinese_PRC_CS_AS is case sensitive (CS) and accent sensitive (AS);
                // nvarchar(255) matches the length used by the MySQL handler.
                String alterSql = "ALTER TABLE " + getTableName()
                        + " ALTER COLUMN id nvarchar(255) COLLATE Chinese_PRC_CS_AS";
            }
        });
    }
}
