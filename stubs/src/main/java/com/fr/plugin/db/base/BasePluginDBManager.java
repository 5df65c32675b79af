// Stand-in for the product's core class com.fr.plugin.db.base.BasePluginDBManager: puts plug-ins' entities into a database.
package com.fr.plugin.db.base;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.transaction.TransactionProvider;
import com.fr.stable.fun.DBAccessProvider;

/**
 * Puts the entity classes plug-ins bring into a database and hands the plug-ins access to it.
 * Subclasses name the database; {@link #init()} takes the plug-ins already running and listens
 * to plug-ins that start or stop later.
 */
public abstract class BasePluginDBManager {

    private final Listener<PluginContext> installListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext context) {
            dealDynamicPluginInstall(context);
        }
    };

    private final Listener<PluginContext> uninstallListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext context) {
            dealDynamicPluginUninstall(context);
        }
    };

    public void init() {
        onInit();
        EventDispatcher.listen(PluginEventType.AfterRun, installListener);
        EventDispatcher.listen(PluginEventType.BeforeStop, uninstallListener);
    }

    public void destroy() {
        EventDispatcher.stopListen(installListener);
        EventDispatcher.stopListen(uninstallListener);
    }

    /**
     * Takes the providers of the plug-ins already running.
     */
    protected abstract void onInit();

    protected abstract DBContext getDBContext();

    protected abstract TransactionProvider getTransactionProvider();

    protected abstract DAOSession getDAOSession();

    protected abstract void dealDynamicPluginInstall(PluginContext pluginContext);

    protected abstract void dealDynamicPluginUninstall(PluginContext pluginContext);

    /**
     * Adds the provider's entity classes to the database; they are mapped when it is loaded again.
     */
    protected void loadPluginEntities(DBAccessProvider provider) {
        Class[] classes = provider.registerEntity();
        if (classes == null) {
            return;
        }
        for (Class entityClass : classes) {
            getDBContext().addEntityClass(entityClass);
        }
    }

    /**
     * Takes the provider's entity classes out of the database; they are unmapped when it is loaded again.
     */
    protected void unloadPluginEntities(DBAccessProvider provider) {
        Class[] classes = provider.registerEntity();
        if (classes == null) {
            return;
        }
        for (Class entityClass : classes) {
            getDBContext().removeEntityClass(entityClass);
        }
    }

    /**
     * Hands the provider access to the database, whose DAOs work through {@link #getDAOSession()}.
     */
    protected void prepareDB(DBAccessProvider provider) {
        DAOContext daoContext = new DAOContext() {
            @Override
            public <T> T getDAO(Class<T> daoClass) {
                try {
                    return daoClass.getConstructor(DAOSession.class).newInstance(getDAOSession());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("DAO " + daoClass.getName() + " needs a public constructor taking a DAOSession", e);
                }
            }
        };
        provider.onDBAvailable(new DBAccessorImpl(getTransactionProvider(), daoContext));
    }
}
