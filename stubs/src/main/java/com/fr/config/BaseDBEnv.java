// Stand-in for the product's core class com.fr.config.BaseDBEnv: the database the configuration values are kept in.
package com.fr.config;

import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;

/**
 * Holds the database context of the configuration store (the tables of {@link Entity} and
 * {@link ClassHelper}); null until the store is started.
 */
public class BaseDBEnv {

    private static volatile DBContext dbContext;

    private BaseDBEnv() {
    }

    public static DBContext getDBContext() {
        return dbContext;
    }

    /**
     * Starts the configuration store on a database (normally FineDB's option); a store started
     * before is closed.
     */
    public static synchronized void init(DBOption option) throws Exception {
        DBContext context = DBContext.create();
        context.addEntityClass(Entity.class);
        context.addEntityClass(ClassHelper.class);
        context.init(option);
        DBContext old = dbContext;
        dbContext = context;
        if (old != null) {
            old.destroy();
        }
    }

    /**
     * Closes the configuration store.
     */
    public static synchronized void destroy() {
        DBContext old = dbContext;
        dbContext = null;
        if (old != null) {
            old.destroy();
        }
    }
}
