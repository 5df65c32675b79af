/*
 * Contract for a step that adjusts id case sensitivity through an open database session.
 */
package com.fr.decision.migration.prepare;

import com.fr.stable.db.session.DBSession;

public interface MigrationPrepare {
    void changeCaseSensitive(DBSession session);
}
