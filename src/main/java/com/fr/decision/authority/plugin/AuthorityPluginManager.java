/*
 * Singleton that installs authority expansion types, which are extra entity classes plus their
 * record controllers, both at startup and when plugins start or stop. onRegisterDataOperator
 * stores the transaction provider that init and plugin installs later wrap in a DBAccessorImpl for
 * each provider's onDBAvailable callback, so registration has to happen before init. init handles
 * the types found through class registration and then subscribes to plugin events, and destroy
 * removes only those subscriptions.
 */
package com.fr.decision.authority.plugin;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.decision.authority.operator.AuthorityInnerDataOperator;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.fun.AuthorityExpandTypesProvider;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.Set;

public class AuthorityPluginManager implements AuthorityInnerDataOperator{

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final AuthorityPluginManager instance = new AuthorityPluginManager();

    public static AuthorityPluginManager getInstance() {
        return instance;
    }

    private AuthorityPluginManager() {}

    /**
     * Set by onRegisterDataOperator and cleared by onUnregisterDataOperator; if install work runs
     * while it is null, onDBAvailable receives an accessor built on null.
     */
    private TransactionProvider transactionProvider = null;

    private ControllerSession session = null;


    @Override
    public void onRegisterDataOperator(TransactionProvider transactionProvider, ControllerSession session) {
        this.transactionProvider = transactionProvider;
        this.session = session;
    }

    @Override
    public void onUnregisterDataOperator() {
        this.transactionProvider = null;
        this.session = null;
    }

    /**
     * Steps run in this order: register every type, reload the database once, then notify the
     * providers, so the new tables exist before any provider uses them.
     */
    public void init(){
        //从类注册中提取所有权限扩展类型，注册后重载数据库。
        Set<AuthorityExpandTypesProvider> expandTypesProviders = ExtraDecisionClassManager.getInstance()
                .getArray("AuthorityExpandTypesProvider");

        // When no providers are registered, the reload is skipped, but the plugin listeners below
        // are still added.
        if (!expandTypesProviders.isEmpty()) {
            for (AuthorityExpandTypesProvider expandTypesProvider : expandTypesProviders) {
                registerExpandTypes(expandTypesProvider);
            }
            DecisionDBEnv.reloadDB();
            for (AuthorityExpandTypesProvider expandTypesProvider : expandTypesProviders) {
                // Each provider receives its own accessor, built from the stored transaction
                // provider and the DAOContext held by AuthorityContext.
                expandTypesProvider.onDBAvailable(new DBAccessorImpl(transactionProvider, AuthorityContext.getInstance().unWrap(DAOContext.class)));
            }
        }

        //同时需要注册插件事件
        EventDispatcher.listen(PluginEventType.AfterRun, validListener);
        // Listening starts only after the startup types are installed, so plugin events cannot
        // interleave with that first reload.
        EventDispatcher.listen(PluginEventType.BeforeStop, invalidListener);
    }

    public void destroy(){
        EventDispatcher.stopListen(validListener);
        EventDispatcher.stopListen(invalidListener);
    }

    /**
     * 处理动态插件的加载
     */
    private void dealDynamicPluginInstall(PluginContext pluginContext) {
        //如果插件注册了权限扩展类型，则重载数据库。
        Set<AuthorityExpandTypesProvider> expandTypesProviders = pluginContext.getRuntime().get("AuthorityExpandTypesProvider");

        // A plugin with no expansion types leaves the runtime entry null or empty, and nothing is
        // reloaded.
        if (expandTypesProviders != null && !expandTypesProviders.isEmpty()) {
            for (AuthorityExpandTypesProvider expandTypesProvider : expandTypesProviders) {
                registerExpandTypes(expandTypesProvider);
            }
            //重载数据库，使扩展的数据表生效
            DecisionDBEnv.reloadDB();

            for (AuthorityExpandTypesProvider expandTypesProvider : expandTypesProviders) {
                expandTypesProvider.onDBAvailable(new DBAccessorImpl(transactionProvider, AuthorityContext.getInstance().unWrap(DAOContext.class)));
            }
        } else {
            return;
        }
    }

    /**
     * 处理动态插件的卸载
     */
    private void dealDynamicPluginUninstall(PluginContext pluginContext) {
        //如果插件注册了权限扩展类型，则注销后重载数据库。
        Set<AuthorityExpandTypesProvider> expandTypesProviders = pluginContext.getRuntime().get("AuthorityExpandTypesProvider");

        // Unlike installing, there is no callback after the reload, because the providers being
        // removed are not notified.
        if (expandTypesProviders != null && !expandTypesProviders.isEmpty()) {
            for (AuthorityExpandTypesProvider expandTypesProvider : expandTypesProviders) {
                unregisterExpandTypes(expandTypesProvider);
            }
            //重载数据库，使改动生效
            DecisionDBEnv.reloadDB();

        } else {
            return;
        }
    }

    /**
     * 注册指定的扩展类型
     *
     * @param expandTypesProvider 扩展类型提供者
     */
    private void registerExpandTypes(AuthorityExpandTypesProvider expandTypesProvider) {
        // Each expander has its own try block, so one failure is logged and the others are still
        // registered; the entity class is added first, so if that step throws, the controller is
        // not registered.
        for (AuthorityExpanderProvider aep : expandTypesProvider.registerProviders()) {
            try {
                //注册实体类型
                DecisionDBEnv.addEntityClassAndCheck(aep.getEntityClass());

                //注册记录实体的控制器
                AuthorityContext.registerExpandRecordController(aep);

            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("register expand type failed", e);
            }
        }
    }

    /**
     * 反向注销对应的扩展类型
     *
     * @param expandTypesProvider 扩展类型提供者
     */
    private void unregisterExpandTypes(AuthorityExpandTypesProvider expandTypesProvider) {
        // Undoes registerExpandTypes in reverse order: the record controller is removed before its
        // entity class, so no controller is left pointing at a class that has been removed.
        for (AuthorityExpanderProvider aep : expandTypesProvider.registerProviders()) {
            try {

                //注销记录实体的控制器
                AuthorityContext.unregisterExpandRecordController(aep);

                //注销实体类型
                DecisionDBEnv.removeEntityClass(aep.getEntityClass());

            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("unregister expand type failed", e);
            }
        }
    }

    /**
     * Runs after a plugin has started, so its runtime already holds the providers it contributed.
     */
    private Listener<PluginContext> validListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginInstall(param);
        }
    };

    /**
     * Runs before a plugin stops, while its runtime still lists the providers that have to be
     * unregistered.
     */
    private Listener<PluginContext> invalidListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginUninstall(param);
        }
    };
}
