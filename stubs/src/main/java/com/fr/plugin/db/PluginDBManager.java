// Stand-in for the product's core class com.fr.plugin.db.PluginDBManager: the database of the core module's plug-ins.
package com.fr.plugin.db;

import com.fr.stable.db.DBContext;

/**
 * The separate database in which plug-ins of the core module keep their entities. It is in use
 * only when some plug-in has put entity classes into it; no plug-in is installed here.
 */
public class PluginDBManager {

    private static final PluginDBManager INSTANCE = new PluginDBManager();

    private final DBContext dbContext = DBContext.create();

    private PluginDBManager() {
    }

    public static PluginDBManager getInstance() {
        return INSTANCE;
    }

    public DBContext getDbContext() {
        return dbContext;
    }

    /**
     * @return whether some plug-in keeps entities in this database
     */
    public boolean isDBActive() {
        return !dbContext.getEntityClasses().isEmpty();
    }
}
