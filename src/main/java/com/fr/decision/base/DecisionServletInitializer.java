/*
 * Wires the decision web module into the servlet container at startup. It registers a Spring
 * DispatcherServlet under the configured servlet name and mapping. It also adds filters for
 * character encoding, plugin-supplied global and embedded request filters, request counting and
 * the plugin store paths. Filters mapped with isMatchAfter false run in the order they are added,
 * so the call order in start fixes the filter order. start also publishes the context path and
 * servlet URL as state variables, which stop removes again, and prepare registers locale resource
 * bundles.
 */
package com.fr.decision.base;

import com.fr.base.ServerConfig;
import com.fr.config.ServerPreferenceConfig;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.EmbedRequestFilterProvider;
import com.fr.decision.fun.GlobalRequestFilterProvider;
import com.fr.decision.webservice.filter.GzipFilter;
import com.fr.decision.webservice.filter.PluginStoreFilter;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.general.GeneralUtils;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.StableKey;
import com.fr.module.extension.Prepare;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.state.SateVariableManager;
import com.fr.third.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import com.fr.third.springframework.web.filter.CharacterEncodingFilter;
import com.fr.third.springframework.web.filter.OncePerRequestFilter;
import com.fr.third.springframework.web.servlet.DispatcherServlet;
import com.fr.web.core.AccessContext;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.DispatcherType;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DecisionServletInitializer extends Activator implements Prepare {

    public void start() {
        ServletContext context = (ServletContext) getModule().upFindSingleton(ServletContext.class);

        // Without a servlet context there is nothing to register on, so startup ends here and
        // neither state variable is set.
        if (context == null) {
            return;
        }

        AnnotationConfigWebApplicationContext applicationContext = (AnnotationConfigWebApplicationContext) getModule().upFindSingleton(AnnotationConfigWebApplicationContext.class);
        applicationContext.register(DecisionHandlerAdapter.class);

        // The encoding filter is added first so it sets the request charset before any later
        // filter reads a parameter, such as the counter filter's sessionID lookup.
        initUrlEncodeStyle(context);

        // Global provider filters are added before the embed filter, so they run ahead of it in
        // the chain.
        listenGlobalServletFilter(context);

        ServletRegistration.Dynamic servlet = context.addServlet(
                ServerConfig.getInstance().getServletName(),
                new DispatcherServlet(applicationContext)
        );
        servlet.addMapping(ServerConfig.getInstance().getServletMapping());
        // A load-on-startup value of 1 asks the container to initialise the DispatcherServlet when
        // the application starts rather than on its first request.
        servlet.setLoadOnStartup(1);

        listenEmbedServletFilter(context);

        addCounterFilter(context);
        addPluginStoreFilter(context);

        SateVariableManager.put("fineContextPath", context.getContextPath());
        // The servlet URL is the context path, a slash and the servlet name, so context path
        // /webroot with servlet name decision gives /webroot/decision.
        SateVariableManager.put("fineServletURL", context.getContextPath() + "/" + ServerConfig.getInstance().getServletName());

        applicationContext.register(DecisionConfiguration.class);

        FineLoggerFactory.getLogger().info("Server started with build: {}", GeneralUtils.readFullBuildNO());
    }

    @Override
    public void prepare() {
    	//服务端国际化资源
        this.addMutable((StableKey) InterMutableKey.Path, LocaleMarker.create("com/fr/decision/server/i18n/server", LocaleScope.SERVER));
        //web端国际化资源
        this.addMutable((StableKey) InterMutableKey.Path, LocaleMarker.create("com/fr/decision/web/i18n/dec", LocaleScope.WEB));
        // The fineui bundle is registered for both the web and the server scope, so its keys
        // resolve on either side.
        this.addMutable((StableKey) InterMutableKey.Path, LocaleMarker.create("com/fr/fineui/i18n/fineui", LocaleScope.WEB));
        this.addMutable((StableKey) InterMutableKey.Path, LocaleMarker.create("com/fr/fineui/i18n/fineui", LocaleScope.SERVER));
    }

    @Override
    public void stop() {
        // Removes only the two state variables set in start; the servlet and filters registered on
        // the context are not touched here.
        SateVariableManager.remove("fineContextPath");
        SateVariableManager.remove("fineServletURL");
    }

    private void initUrlEncodeStyle(ServletContext context) {
        CharacterEncodingFilter encodingFilter = new CharacterEncodingFilter();
        encodingFilter.setEncoding(ServerConfig.getInstance().getServerCharset());
        // ServletContext.addFilter returns null when a filter named encodingFilter is already
        // registered, and then no mapping is added here.
        FilterRegistration.Dynamic dynamic = context.addFilter("encodingFilter", encodingFilter);

        if (dynamic != null) {
            dynamic.addMappingForUrlPatterns(EnumSet.of(
                    DispatcherType.REQUEST, DispatcherType.FORWARD, DispatcherType.ERROR), false, "/*");
        }
    }

    private void listenEmbedServletFilter(ServletContext context) {
        // Seeded with the providers known at startup; the copy-on-write set lets the plugin
        // listeners below add or remove providers while requests iterate it, each loop seeing a
        // stable snapshot.
        final Set<EmbedRequestFilterProvider> set = new CopyOnWriteArraySet<EmbedRequestFilterProvider>
                (ExtraDecisionClassManager.getInstance().getArray("EmbedRequestFilterProvider"));
        // Restricts both listeners to plugins that contribute EmbedRequestFilterProvider to the
        // ExtraDecision module.
        final Filter<PluginContext> filter = new Filter<PluginContext>() {

            @Override
            public boolean accept(PluginContext pluginContext) {
                return pluginContext.contain(PluginModule.ExtraDecision,
                        "EmbedRequestFilterProvider");
            }
        };
        EventDispatcher.listen((Event) PluginEventType.AfterRun, new Listener<PluginContext>() {
            public void on(Event event, PluginContext param) {
                Set<EmbedRequestFilterProvider> providers = param.getRuntime().get(
                        PluginModule.ExtraDecision,
                        "EmbedRequestFilterProvider");
                set.addAll(providers);
            }
        }, filter);
        // When such a plugin stops, its providers leave the set, so later requests no longer pass
        // through them.
        EventDispatcher.listen((Event) PluginEventType.BeforeStop, new Listener<PluginContext>() {
            public void on(Event event, PluginContext param) {
                Set<EmbedRequestFilterProvider> providers = param.getRuntime().get(
                        PluginModule.ExtraDecision,
                        "EmbedRequestFilterProvider");
                set.removeAll(providers);
            }
        }, filter);

        FilterRegistration.Dynamic servletFilter = context.addFilter(ServerConfig.getInstance().getServletName(), new javax.servlet.Filter() {
            @Override
            public void init(FilterConfig filterConfig) {
                for (EmbedRequestFilterProvider one : set) {
                    one.init(filterConfig);
                }
            }

            @Override
            public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
                // Each provider's filter runs in set order before the request continues; providers
                // get no chain of their own, so the downstream call always happens here unless one
                // throws.
                for (EmbedRequestFilterProvider one : set) {
                    one.filter((HttpServletRequest) request, (HttpServletResponse) response);
                }

                chain.doFilter(request, response);
            }

            @Override
            public void destroy() {
                for (EmbedRequestFilterProvider one : set) {
                    one.destroy();
                }
            }
        });

        EnumSet<DispatcherType> dispatcherTypes = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD,
                DispatcherType.ERROR);
        // Mapped only to the servlet mapping, so it sees requests for the decision servlet, not
        // every URL.
        servletFilter.addMappingForUrlPatterns(dispatcherTypes, false, ServerConfig.getInstance().getServletMapping());
    }

    private void listenGlobalServletFilter(ServletContext context) {
        Set<GlobalRequestFilterProvider> set = ExtraDecisionClassManager.getInstance().getArray("GlobalRequestFilterProvider");
        // TreeSet orders the providers by their natural ordering, which fixes their registration
        // and so their filter order; providers that compare equal are kept only once.
        Set<GlobalRequestFilterProvider> sort = new TreeSet<GlobalRequestFilterProvider>(set);
        for (final GlobalRequestFilterProvider provider : sort) {
            FilterRegistration.Dynamic servletFilter;
            String externalFilterClassName = provider.externalFilterClassName();
            // A blank external class name means the provider itself acts as the filter, wrapped in
            // an adapter that forwards the lifecycle calls and hands it the chain.
            if (StringUtils.isBlank(externalFilterClassName)) {//没有第三方
                servletFilter = context.addFilter(provider.filterName(), new javax.servlet.Filter() {
                    @Override
                    public void init(FilterConfig filterConfig) throws ServletException {
                        provider.init(filterConfig);
                    }

                    @Override
                    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
                        provider.doFilter((HttpServletRequest) request, (HttpServletResponse) response, chain);
                    }

                    @Override
                    public void destroy() {
                        provider.destroy();
                    }
                });
            } else {
                // Otherwise the container instantiates the named class, and the provider only
                // supplies the name, init parameters and URL patterns.
                servletFilter = context.addFilter(provider.filterName(), externalFilterClassName);
            }
            Map<String, String> parameters = provider.initializationParameters();
            // A null map leaves the filter without init parameters.
            if (parameters != null) {
                servletFilter.setInitParameters(provider.initializationParameters());
            }
            EnumSet<DispatcherType> dispatcherTypes = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD,
                    DispatcherType.ERROR);
            // Each global filter uses its provider's own URL patterns rather than the servlet
            // mapping.
            servletFilter.addMappingForUrlPatterns(dispatcherTypes, false, provider.urlPatterns());
        }

    }

    private void addGzipFilter(ServletContext context) {
        // Registers nothing when gzip support is off in the server preferences.
        if (!ServerPreferenceConfig.getInstance().isSupportGzip()) {
            return;
        }

        FilterRegistration.Dynamic servletFilter = context.addFilter("gzip", new GzipFilter());
        EnumSet<DispatcherType> dispatcherTypes = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD,
                DispatcherType.ERROR);
        servletFilter.addMappingForUrlPatterns(dispatcherTypes, false, ServerConfig.getInstance().getServletMapping());
    }

    private void addCounterFilter(ServletContext context) {
        // OncePerRequestFilter keeps a forward or error dispatch of the same request from
        // incrementing the counters again.
        FilterRegistration.Dynamic servletFilter = context.addFilter("counter", new OncePerRequestFilter() {
            @Override
            protected void doFilterInternal(HttpServletRequest req, HttpServletResponse res, FilterChain chain) throws ServletException, IOException {
                String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");

                // The decrements sit in finally so the counters return to their previous values
                // even when the chain throws.
                try {
                    AccessContext.getRequest().inc();
                    // Only requests carrying a sessionID parameter count toward the session
                    // request counter, and the same null check on the way out keeps it balanced.
                    if (sessionID != null) {
                        AccessContext.getSessionRequest().inc();
                    }

                    chain.doFilter(req, res);
                } finally {
                    AccessContext.getRequest().dec();
                    if (sessionID != null) {
                        AccessContext.getSessionRequest().dec();
                    }
                }
            }
        });
        EnumSet<DispatcherType> dispatcherTypes = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD,
                DispatcherType.ERROR);
        servletFilter.addMappingForUrlPatterns(dispatcherTypes, false, ServerConfig.getInstance().getServletMapping());
    }

    private void addPluginStoreFilter(ServletContext context){
	    FilterRegistration.Dynamic servletFilter = context.addFilter("plugin-store-filter", new PluginStoreFilter());
	    EnumSet<DispatcherType> dispatcherTypes = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD,
                DispatcherType.ERROR);
	    servletFilter.addMappingForUrlPatterns(dispatcherTypes, false, "/scripts/*", "/upm/*");
    }
}
