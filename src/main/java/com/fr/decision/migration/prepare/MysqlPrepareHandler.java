/*
 * Makes the id column of the config entity table case sensitive on MySQL by moving it, and the
 * table default, to the utf8_bin collation. Both ALTER statements run as one JDBC batch inside
 * Hibernate work on the session's own connection.
 */
package com.fr.decision.migration.prepare;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.jdbc.AbstractWork;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MysqlPrepareHandler extends AbstractPrepareHandler {
    /**
     * 以BATCH的方式把id列和表的默认排序规则改为utf8_bin，使id大小写敏感
     */
    @Override
    public void changeCaseSensitive(DBSession session) {
        // doWork hands the session's JDBC connection to execute, so the batch runs on that session
        // rather than on a separate connection.
        session.doWork(new AbstractWork() {
            @Override
            public void execute(Connection conn) throws SQLException {
                Statement s = null;
                try {
                    // The column is redefined as VARCHAR(255) with a binary collation, so ids
                    // compare byte-wise and "Abc" and "abc" become distinct keys.
                    String alterColumn = "ALTER TABLE " + getTableName()
                            + " MODIFY id VARCHAR(255) CHARACTER SET utf8 COLLATE utf8_bin";
                    // A table default only governs columns added later; existing columns other
                    // than id keep their collation.
                    String alterTable = "ALTER TABLE " + getTableName()
                            + " DEFAULT CHARACTER SET utf8 COLLATE utf8_bin";
                    s = conn.createStatement();
                    s.addBatch(alterColumn);
                    s.addBatch(alterTable);
                    s.executeBatch();
                } finally {
                    // A failure while closing is caught and logged, so it cannot replace an
                    // exception thrown by the batch itself.
                    try {
                        if (s != null) {
                            s.close();
                        }
                    } catch (SQLException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        });
    }
}
