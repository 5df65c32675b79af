/*
 * Manages the database side of decision plugins by collecting EmbedDBAccessProvider instances,
 * registering their entities and reloading the decision database. At startup, onInit gathers
 * providers from ExtraDecisionClassManager. During a dynamic install or uninstall, the providers
 * come from that plugin's runtime, and their entities are loaded or unloaded before
 * DecisionDBEnv.reloadDB runs. The DB context and the DAO session store are created lazily on
 * first use and kept until destroy clears them. Errors while loading or unloading are logged and
 * not rethrown.
 */
package com.fr.decision.plugin.db;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.fun.EmbedDBAccessProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.db.base.BasePluginDBManager;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.HashSet;
import java.util.Set;

public class DecisionPluginDBManager extends BasePluginDBManager {

    /**
     * Eager singleton; the private constructor means every caller shares this one instance and its
     * cached context and session store.
     */
    private static DecisionPluginDBManager instance = new DecisionPluginDBManager();

    public static DecisionPluginDBManager getInstance() {
        return instance;
    }

    private DecisionPluginDBManager() {
    }

    /**
     * Both fields start null and are filled on first access; destroy resets them so the next
     * access rebuilds from DecisionDBEnv.
     */
    private DBContext dbContext = null;
    private DAOSessionStore sessionStore = null;

    @Override
    protected void onInit() {
        // Registers providers that were already known before any dynamic install, merged from both
        // registration keys.
        injectPluginProviders(getAll());
    }

    @Override
    protected DBContext getDBContext() {
        if (dbContext == null) {
            dbContext = DecisionDBEnv.getDBContext();
        }
        return dbContext;
    }

    @Override
    protected TransactionProvider getTransactionProvider() {
        // The same lazily built session store is both the transaction provider and the source of
        // DAO sessions, so both work on one DB context.
        return getSessionStore();
    }

    @Override
    protected DAOSession getDAOSession() {
        return getSessionStore().getDAOSession();
    }

    @Override
    protected void dealDynamicPluginInstall(PluginContext pluginContext) {
        Set<EmbedDBAccessProvider> dbAccessProviders = getAll(pluginContext);
        injectPluginProviders(dbAccessProviders);
    }

    @Override
    protected void dealDynamicPluginUninstall(PluginContext pluginContext) {
        Set<EmbedDBAccessProvider> dbAccessProviders = getAll(pluginContext);
        // A plugin that contributes no providers triggers neither unloading nor a database reload.
        if (dbAccessProviders == null || dbAccessProviders.isEmpty()) {
            return;
        }

        try {
            for (EmbedDBAccessProvider dbAccessProvider : dbAccessProviders) {
                unloadPluginEntities(dbAccessProvider);
            }
            // Reloading once, after every provider's entities are unloaded, avoids one reload per
            // provider.
            DecisionDBEnv.reloadDB();
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private Set<EmbedDBAccessProvider> getAll(PluginContext pluginContext) {
        // Providers may be registered under either key; entries from the
        // "DecisionDBAccessProvider" key are added to the "EmbedDBAccessProvider" set, or to a new
        // empty set when that key has none, so a provider listed under both keys appears once.
        Set<EmbedDBAccessProvider> oldAccessProviders = pluginContext.getRuntime().get("DecisionDBAccessProvider");
        Set<EmbedDBAccessProvider> newAccessProviders = pluginContext.getRuntime().get("EmbedDBAccessProvider");
        if (newAccessProviders == null) {
            newAccessProviders = new HashSet<EmbedDBAccessProvider>();
        }
        if (oldAccessProviders != null) {
            newAccessProviders.addAll(oldAccessProviders);
        }
        return newAccessProviders;
    }

    private Set<EmbedDBAccessProvider> getAll() {
        // Same merge as the plugin-context variant, but it reads the globally registered classes
        // instead of one plugin's runtime.
        Set<EmbedDBAccessProvider> oldAccessProviders = ExtraDecisionClassManager.getInstance().getArray("DecisionDBAccessProvider");
        Set<EmbedDBAccessProvider> newAccessProviders = ExtraDecisionClassManager.getInstance().getArray("EmbedDBAccessProvider");
        if (newAccessProviders == null) {
            newAccessProviders = new HashSet<EmbedDBAccessProvider>();
        }
        if (oldAccessProviders != null) {
            newAccessProviders.addAll(oldAccessProviders);
        }
        return newAccessProviders;
    }

    private void injectPluginProviders(Set<EmbedDBAccessProvider> dbAccessProviders) {
        if (dbAccessProviders == null || dbAccessProviders.isEmpty()) {
            return;
        }

        try {
            for (EmbedDBAccessProvider dbAccessProvider : dbAccessProviders) {
                loadPluginEntities(dbAccessProvider);
            }
            // The reload sits between the two loops, so that prepareDB runs only after the
            // database has been rebuilt with every provider's entities.
            DecisionDBEnv.reloadDB();
            for (EmbedDBAccessProvider dbAccessProvider : dbAccessProviders) {
                prepareDB(dbAccessProvider);
            }
        } catch (Throwable e) {
            // An exception stops the remaining loading, reload or preparation steps; it is only
            // logged, so the caller continues as if the call had succeeded.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private DAOSessionStore getSessionStore() {
        if (sessionStore == null) {
            sessionStore = new DAOSessionStore(getDBContext());
        }
        return sessionStore;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the caches after super.destroy makes a later getDBContext or getSessionStore
        // fetch a fresh context instead of reusing the old one.
        dbContext = null;
        sessionStore = null;
    }
}
