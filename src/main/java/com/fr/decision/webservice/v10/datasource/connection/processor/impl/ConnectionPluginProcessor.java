/*
 * Serves connection types that plugins contribute, keeping each UniversalConnectionProvider in a
 * sandbox map keyed by its nameForConnection. Type names and Connection classes are read from that
 * map, and so are conversion in both directions and type lookup. A Connection class matches a
 * provider only when the two classes are identical. The map starts empty until init loads the
 * providers that are already registered. Init then listens for plugin start and stop events to add
 * and remove providers, so the types this processor accepts change while it runs.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.impl.Connection;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.fun.UniversalConnectionProvider;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.exception.connection.ConnectionTypeNotAdapted;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.file.ConnectionConfig;
import com.fr.json.JSONObject;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.plugin.solution.sandbox.collection.PluginSandboxCollections;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used only through the single KEY instance, because init fills that instance's map and registers
 * listeners against it.
 */
public class ConnectionPluginProcessor extends AbstractConnectionTypeProcessor {

    private ConnectionPluginProcessor() {
    }

    public static final ConnectionPluginProcessor KEY = new ConnectionPluginProcessor();

    /**
     * Keyed by provider name; the factory's type lookups and this class's conversions all go
     * through this map.
     */
    private Map<String, UniversalConnectionProvider> connectionPlugins = PluginSandboxCollections.newSandboxMap();

    @Override
    public List<String> acceptConnectionTypes() {
        try{
            // If any provider throws while giving its name, the whole list is dropped and an empty
            // one is returned, so the factory finds no plugin type for that call.
            return CollectionUtil.map(connectionPlugins.values(), new CollectionUtil.MapIteratee<UniversalConnectionProvider, String>() {
                @Override
                public String convert(UniversalConnectionProvider item) throws Exception {
                    return item.nameForConnection();
                }
            });
        }catch (Exception e){
            return new ArrayList<String>();
        }
    }

    @Override
    public List<Class<? extends Connection>> acceptConnections() {
        try{
            return CollectionUtil.map(connectionPlugins.values(), new CollectionUtil.MapIteratee<UniversalConnectionProvider, Class<? extends Connection>>() {
                @Override
                public Class<? extends Connection> convert(UniversalConnectionProvider provider) throws Exception {
                    return provider.classForConnection();
                }
            });
        }catch (Exception e){
            return new ArrayList<Class<? extends Connection>>();
        }
    }

    @Override
    public Connection convertToConnection(ConnectionInfoBean bean) throws Exception {
        // Checked first so an unknown type fails with ConnectionTypeNotAdapted instead of a null
        // provider.
        if (!connectionPlugins.containsKey(bean.getConnectionType())) {
            throw new ConnectionTypeNotAdapted();
        }

        UniversalConnectionProvider connectionProvider = connectionPlugins.get(bean.getConnectionType());
        String oldName = bean.getConnectionName();
        // A non-empty connection id takes priority over the name when looking up the stored
        // connection. This lets an edit find the saved entry even when the bean carries a new
        // name.
        if (StringUtils.isNotEmpty(bean.getConnectionId())) {
            oldName = bean.getConnectionId();
        }
        Connection oldConnection = ConnectionConfig.getInstance().getConnection(oldName);
        // The stored connection, which is null for a new name, is given to the provider along with
        // the parsed JSON data so the provider can build on it.
        return connectionProvider.deserialize(oldConnection, new JSONObject(bean.getConnectionData()));
    }

    @Override
    public ConnectionInfoBean convertToData(Connection connection) throws Exception {
        for (UniversalConnectionProvider provider : connectionPlugins.values()) {
            // Uses exact class identity, so a subclass of a provider's class does not match and
            // falls through to ConnectionTypeNotAdapted.
            if (provider.classForConnection() == connection.getClass()) {
                ConnectionInfoBean infoBean = new ConnectionInfoBean();
                infoBean.setConnectionType(provider.nameForConnection());
                infoBean.setConnectionData(provider.serialize(connection).toString());
                return infoBean;
            }
        }
        throw new ConnectionTypeNotAdapted();
    }

    @Override
    public String getConnectionType(Connection connection) {
        for (UniversalConnectionProvider provider : connectionPlugins.values()) {
            if (provider.classForConnection() == connection.getClass()) {
                return provider.nameForConnection();
            }
        }
        // Returns null when no provider owns the class. This overrides the base method, which
        // would have read the first element of a possibly empty type list.
        return null;
    }

    public void init() {
        // 插件内加载进来的connection
        Set<UniversalConnectionProvider> connectionProviders = ExtraDecisionClassManager.getInstance().getArray("UniversalConnectionProvider");
        for (UniversalConnectionProvider provider : connectionProviders) {
            connectionPlugins.put(provider.nameForConnection(), provider);
        }
        // Limits the start listener to plugins whose runtime declares UniversalConnectionProvider.
        Filter<PluginContext> pluginContextFilter = new Filter<PluginContext>() {
            @Override
            public boolean accept(PluginContext context) {
                return context.getRuntime().contain("UniversalConnectionProvider");
            }
        };
        EventDispatcher.listen(PluginEventType.AfterRun, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                Set<UniversalConnectionProvider> connectionProviders = context.getRuntime().get("UniversalConnectionProvider");
                for (UniversalConnectionProvider provider : connectionProviders) {
                    // On plugin start an existing name is kept, so a later plugin cannot replace a
                    // provider of the same name.
                    if (!connectionPlugins.containsKey(provider.nameForConnection())) {
                        connectionPlugins.put(provider.nameForConnection(), provider);
                    }
                }
            }
        }, pluginContextFilter);
        EventDispatcher.listen(PluginEventType.BeforeStop, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                Set<UniversalConnectionProvider> connectionProviders = context.getRuntime().get("UniversalConnectionProvider");
                for (UniversalConnectionProvider provider : connectionProviders) {
                    // On plugin stop, each of the plugin's providers is removed by name. This
                    // listener is registered without the filter above.
                    connectionPlugins.remove(provider.nameForConnection());
                }
            }
        });
    }
}
