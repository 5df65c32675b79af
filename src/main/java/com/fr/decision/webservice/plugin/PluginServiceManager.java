/*
 * Routes HTTP requests to handlers that plugins contribute through HttpHandlerProvider. init
 * registers providers that are already known, then listens for plugin start and stop events so
 * that handlers are added or removed as plugins come and go; destroy stops listening and empties
 * both stores. handleRequest looks up the entries for a plugin id and runs the first handler
 * matching visibility, method and path, checking privileges for private handlers first. If nothing
 * matches, it writes a 404 page. providerList keeps each provider's wrapper, so removal finds the
 * same handler objects that were registered.
 */
package com.fr.decision.webservice.plugin;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.HttpHandler;
import com.fr.decision.fun.HttpHandlerProvider;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.plugin.handler.AbstractHttpHandlerProvider;
import com.fr.decision.webservice.plugin.handler.HttpHandlerEntry;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.module.ManagerModuleService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.ArrayUtils;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 管理外部插件注册的http请求处理器
 */
public class PluginServiceManager {
    /**
     * The constructor is private, so this field is the only instance.
     */
    public static final PluginServiceManager instance = new PluginServiceManager();

    public static PluginServiceManager getInstance() {
        return instance;
    }

    private PluginServiceManager() {

    }

    // 插件id -> http请求处理器
    private Map<String, List<HttpHandlerEntry>> handlerMap = new ConcurrentHashMap<>();
    // 请求处理器提供者
    private List<WrappedHttpHandlerProvider> providerList = new CopyOnWriteArrayList<>();

    public void init() {
        Set<HttpHandlerProvider> httpHandlerProviders = ExtraDecisionClassManager.getInstance().getArray("HttpHandlerProvider");
        if (!httpHandlerProviders.isEmpty()) {
            for (HttpHandlerProvider provider : httpHandlerProviders) {
                // The plugin id is taken from the context bound to the provider's class loader.
                String pluginId = PluginManager.getContext(provider.getClass().getClassLoader()).getID();
                addHandlerProvider(pluginId, provider);
            }
        }
        // Listeners are added only after the existing providers are registered.
        EventDispatcher.listen(PluginEventType.AfterRun, validListener);
        EventDispatcher.listen(PluginEventType.BeforeStop, invalidListener);
    }

    public void destroy() {
        EventDispatcher.stopListen(validListener);
        EventDispatcher.stopListen(invalidListener);
        // The stores are cleared after the listeners stop, so no later plugin event adds entries
        // back.
        handlerMap.clear();
        providerList.clear();
    }

    public void handleRequest(HttpServletRequest req, HttpServletResponse res, boolean isPublic, String pluginId, String path) throws Exception {
        List<HttpHandlerEntry> handlers = handlerMap.get(pluginId);
        if (handlers != null) {
            String method = req.getMethod();
            for (HttpHandlerEntry entry : handlers) {
                HttpHandler h = entry.getHandler();
                // A handler with a null method matches any HTTP method; otherwise its method's
                // toString() must equal the request method, for example "GET". Entries are checked
                // in registration order, and the first match handles the request and returns.
                if (h.isPublic() == isPublic &&
                        (h.getMethod() == null || ComparatorUtils.equals(method, h.getMethod().toString())) &&
                        entry.matchPath(path)) {
                    FineLoggerFactory.getLogger().debug("[plugin={}] {} {}", pluginId, method, path);
                    try {
                        // 如果是私有请求则需要先判断用户权限
                        checkAccess(h, req);
                        h.handle(req, res);
                        return;
                    } catch (Exception e) {
                        // The exception is logged and then rethrown, so a failing handler never
                        // falls through to the 404 page.
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        throw e;
                    }
                }
            }
        }
        // Reached when the plugin has no entries or none of them matched.
        res.setStatus(404);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(WebServiceUtils.generateUnavailableWebPage("404", "Dec-Not_Found", "Dec-Confirm_URL"));
        writer.flush();
        writer.close();
    }

    private void checkAccess(HttpHandler handler, HttpServletRequest request) throws Exception {
        if (handler.isPublic()) {
            // public接口不检查权限
            return;
        }
        // The checks run in order (admin, then modules, then the handler's own accessControl), and
        // the first one that fails throws NoPrivilegeException.
        String userId = UserService.getInstance().getCurrentUserIdFromCookie(request);
        if (handler.needAdmin() && !UserService.getInstance().isAdmin(userId)) {
            throw new NoPrivilegeException();
        }
        // An empty modules array skips the module check.
        if (ArrayUtils.isNotEmpty(handler.modules()) &&
                !ManagerModuleService.getInstance().moduleVisitDetect(userId, handler.modules())) {
            throw new NoPrivilegeException();
        }
        if (!handler.accessControl(userId)) {
            throw new NoPrivilegeException();
        }
    }

    private void dealDynamicPluginInstall(PluginContext pluginContext) {
        Set<HttpHandlerProvider> providers = pluginContext.getRuntime().get("HttpHandlerProvider");
        // A plugin that contributes no providers has a null or empty set here and is ignored.
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (HttpHandlerProvider provider : providers) {
            addHandlerProvider(pluginContext.getID(), provider);
        }
    }

    private void dealDynamicPluginUninstall(PluginContext pluginContext) {
        Set<HttpHandlerProvider> providers = pluginContext.getRuntime().get("HttpHandlerProvider");
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (HttpHandlerProvider provider : providers) {
            removeHandlerProvider(pluginContext.getID(), provider);
        }
    }

    /**
     * Synchronized together with removeHandlerProvider, so that creating a plugin's list and
     * updating providerList are not interleaved between plugin events.
     */
    private synchronized void addHandlerProvider(String pluginId, HttpHandlerProvider provider) {
        List<HttpHandlerEntry> list = handlerMap.get(pluginId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            handlerMap.put(pluginId, list);
        }
        WrappedHttpHandlerProvider wrappedProvider = new WrappedHttpHandlerProvider(provider);
        providerList.add(wrappedProvider);
        // The wrapper returns the array it captured when it was built, so the provider's
        // registerHandlers is called once per registration. Handlers with a null path are logged
        // and left out.
        HttpHandler[] handlers = wrappedProvider.registerHandlers();
        for (HttpHandler h : handlers) {
            if (h.getPath() == null) {
                FineLoggerFactory.getLogger().error("HttpHandler.getPath() should not return null");
            } else {
                list.add(HttpHandlerEntry.create(h));
            }
        }
    }

    private synchronized void removeHandlerProvider(String pluginId, HttpHandlerProvider provider) {
        List<HttpHandlerEntry> list = handlerMap.get(pluginId);
        // The provider is matched by identity. The wrapper's cached array is compared with
        // List.contains (equals), so the entries removed are the ones added at registration, even
        // if the provider would now return new handler objects.
        WrappedHttpHandlerProvider wrappedProvider = fineAndRemoveProvider(provider);
        if (list != null && wrappedProvider != null) {
            int i = 0;
            List<HttpHandler> httpHandlerList = Arrays.asList(wrappedProvider.registerHandlers());
            // The index advances only when nothing is removed, because remove shifts later entries
            // left.
            while (i < list.size()) {
                HttpHandlerEntry entry = list.get(i);
                if (httpHandlerList.contains(entry.getHandler())) {
                    list.remove(i);
                } else {
                    i++;
                }
            }
            // The empty plugin key is dropped, so later requests for that plugin go straight to
            // the 404 page.
            if (list.isEmpty()) {
                handlerMap.remove(pluginId);
            }
        }
    }

    private Listener<PluginContext> validListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            PluginServiceManager.this.dealDynamicPluginInstall(param);
        }
    };

    private Listener<PluginContext> invalidListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            PluginServiceManager.this.dealDynamicPluginUninstall(param);
        }
    };

    /**
     * Returns and removes the first wrapper holding this exact provider instance, or null if there
     * is none.
     */
    private WrappedHttpHandlerProvider fineAndRemoveProvider(HttpHandlerProvider provider) {
        for (int i = 0; i < providerList.size(); i++) {
            WrappedHttpHandlerProvider wp = providerList.get(i);
            if (wp.getProvider() == provider) {
                return providerList.remove(i);
            }
        }
        return null;
    }

    /**
     * Caches the provider's handler array when it is built, so registration and removal work on
     * the same handler objects.
     */
    private static class WrappedHttpHandlerProvider extends AbstractHttpHandlerProvider {
        private HttpHandlerProvider provider;
        private HttpHandler[] handlers;

        private WrappedHttpHandlerProvider(HttpHandlerProvider provider) {
            this.provider = provider;
            handlers = provider.registerHandlers();
        }

        private HttpHandlerProvider getProvider() {
            return provider;
        }

        @Override
        public HttpHandler[] registerHandlers() {
            return handlers;
        }
    }
}
