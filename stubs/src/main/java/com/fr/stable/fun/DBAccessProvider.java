// Stand-in for the product's core interface com.fr.stable.fun.DBAccessProvider: a plug-in provider that brings entities to a database.
package com.fr.stable.fun;

import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.fun.mark.Mutable;

/**
 * Plug-in provider that brings entity classes to a database and is handed access to it once the
 * database runs with them.
 */
public interface DBAccessProvider extends Mutable {

    /**
     * @return the entity classes to map
     */
    Class[] registerEntity();

    /**
     * Called when the database runs with the entities.
     */
    void onDBAvailable(DBAccessor accessor);
}
