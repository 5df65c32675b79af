/*
 * Base prepare handler whose case-sensitivity step does nothing; subclasses inherit getTableName,
 * which names the fine_conf_entity table they alter.
 */
package com.fr.decision.migration.prepare;

import com.fr.stable.db.session.DBSession;

public class AbstractPrepareHandler implements MigrationPrepare {

    protected String getTableName() {
        return "fine_conf_entity";
    }

    @Override
    public void changeCaseSensitive(DBSession session) {
    }

}
