/*
 * Fallback startup used when normal startup fails. It starts in-memory substitutes for the state
 * store and i18n, and for the database on some errors. It then registers a Spring
 * DispatcherServlet whose context holds only the handler adapter, the deployment configuration and
 * a few scanned controller and exception packages. Finally it initializes that same context as the
 * root web application context.
 */
package com.fr.startup;

import com.fr.base.ServerConfig;
import com.fr.config.MockDB;
import com.fr.decision.base.DecisionHandlerAdapter;
import com.fr.decision.base.DeploymentConfiguration;
import com.fr.general.MockSeverI18n;
import com.fr.stable.collections.combination.Pair;
import com.fr.stable.lifecycle.ErrorType;
import com.fr.state.SateVariableManager;
import com.fr.third.springframework.web.context.ContextLoader;
import com.fr.third.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import com.fr.third.springframework.web.servlet.DispatcherServlet;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

public class MockServletStartUp {
    public static void start(Pair<ServletContext, ErrorType> eventSource) {
        startMockComponents(eventSource);
        ServletContext servletContext = eventSource.getFirst();
        AnnotationConfigWebApplicationContext dispatcherServletApplicationContext = new AnnotationConfigWebApplicationContext();
        dispatcherServletApplicationContext.register(DecisionHandlerAdapter.class);

        DispatcherServlet dispatcherServlet = new DispatcherServlet(dispatcherServletApplicationContext);
        ServletRegistration.Dynamic decision = servletContext.addServlet(
                ServerConfig.getInstance().getServletName(),
                dispatcherServlet);
        // addServlet returns null when a servlet with that name is already registered, so the
        // mapping and load-on-startup are applied only to a new registration.
        if (decision != null) {
            decision.addMapping(ServerConfig.getInstance().getServletMapping());
            decision.setLoadOnStartup(1);
        }
        dispatcherServletApplicationContext.register(DeploymentConfiguration.class);

        // For example, context path /webroot and servlet name decision store fineServletURL as
        // /webroot/decision.
        SateVariableManager.put("fineContextPath", servletContext.getContextPath());
        SateVariableManager.put("fineServletURL", servletContext.getContextPath() + "/" + ServerConfig.getInstance().getServletName());
        dispatcherServletApplicationContext.scan(
                "com.fr.web.controller.common",
                "com.fr.web.controller.decision.api.deployment",
                "com.fr.web.controller.decision.entrance",
                "com.fr.decision.webservice.exception"
        );
        ContextLoader contextLoader = new ContextLoader(dispatcherServletApplicationContext);
        contextLoader.initWebApplicationContext(servletContext);
    }

    private static void startMockComponents(Pair<ServletContext, ErrorType> eventSource) {
        // The mock database starts only for FINEDB and TOOLS errors; other error types start only
        // the state server and i18n mocks.
        if (eventSource.getSecond() == ErrorType.FINEDB || eventSource.getSecond() == ErrorType.TOOLS) {
            MockDB.start();
        }
        MockStateServer.start();
        MockSeverI18n.start();
    }
}
