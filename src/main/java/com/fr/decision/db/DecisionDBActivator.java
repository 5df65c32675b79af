/*
 * Builds the decision database context when the module starts and tears it down when it stops.
 * prepare binds a validator to DecisionDBEntityKey.Key; start then collects the entity classes
 * contributed under that key, checks them, registers them on a new DBContext, applies the driver
 * and optional cache region from the stored DB option, initialises it, publishes it to
 * DecisionDBEnv and starts the plugin DB manager. stop reverses this, destroying the plugin
 * manager before the context singleton.
 */
package com.fr.decision.db;

import com.fr.cache.db.DefaultDBCacheConfig;
import com.fr.cache.db.DefaultDBCacheRegion;
import com.fr.decision.plugin.db.DecisionPluginDBManager;
import com.fr.finedb.FineDBProperties;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.tool.EntityChecker;
import com.fr.stable.db.tool.EntityKeyValidator;
import com.fr.third.org.hibernate.cfg.annotations.SimpleValueBinder;

public class DecisionDBActivator extends Activator implements Prepare {
    @Override
    public void start() {
        DBContext dbContext = DBContext.create();
        try {
            // Every contributed class is passed to EntityChecker before any of them is added to
            // the context.
            Class[] entityClasses = rightCollectMutable(DecisionDBEntityKey.Key).toArray(new Class[0]);
            EntityChecker.check(entityClasses);
            for (Class clazz : entityClasses) {
                dbContext.addEntityClass(clazz);
            }
            DBOption option = FineDBProperties.getInstance().get();
            // The driver class comes from the same option object that is later passed to
            // dbContext.init.
            SimpleValueBinder.setDriverClass(option.getDriverClass());

            // A "DecisionDB" cache region is attached only when caching is not disabled; otherwise
            // the context has no region provider and only an info line is logged.
            if (!DefaultDBCacheConfig.getInstance().isDisableCache()) {
                dbContext.setCacheRegionProvider(DefaultDBCacheRegion.create("DecisionDB"));
            } else {
                FineLoggerFactory.getLogger().info("Ehcache for DecisionDB is disabled");
            }

            // Init runs after all entities and the cache provider are registered, and
            // DecisionDBEnv and the plugin manager see the context only if init returns without
            // throwing.
            dbContext.init(option);
            DecisionDBEnv.setDBContext(dbContext);
            DecisionPluginDBManager.getInstance().init();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Runs even after a failure, so stop can still find and destroy the context.
        setSingleton(DBContext.class, dbContext);
    }

    @Override
    public void stop() {
        DecisionPluginDBManager.getInstance().destroy();
        DBContext dbContext = (DBContext) removeSingleton(DBContext.class);
        if (dbContext != null) {
            dbContext.destroy();
        }
    }

    @Override
    public void prepare() {
        bindValidator(DecisionDBEntityKey.Key, new EntityKeyValidator());
    }
}
