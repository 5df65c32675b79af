// Stand-in for the product's core interface com.fr.stable.db.context.ContextOption: what a data context is initialised with.
package com.fr.stable.db.context;

import com.fr.stable.db.DBProvider;

/**
 * Options of a data context (authority, system, ...): the database it works on.
 */
public interface ContextOption {

    DBProvider getDBProvider();
}
