/*
 * Servlet-container entry point that starts the application only when the tools-jar check passes
 * and the lifecycle start succeeds. Otherwise it falls back to a mock startup that receives the
 * error type. On success it registers a context listener, so the Spring starter runs when the
 * context initializes and the application stops when the context is destroyed.
 */
package com.fr.startup;

import com.fr.jvm.assist.FineAssist;
import com.fr.stable.collections.combination.Pair;
import com.fr.stable.lifecycle.ErrorType;
import com.fr.stable.lifecycle.LifecycleFatalError;
import com.fr.third.springframework.web.WebApplicationInitializer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 使用springMVc 之后的启动类
 */
public class FineWebApplicationInitializer implements WebApplicationInitializer {
    @Override
    public void onStartup(ServletContext servletContext) {
        ErrorType errorType = null;
        boolean startUp = true;
        // Both tools-jar conditions must hold; failing either records ErrorType.TOOLS and skips
        // init and start entirely.
        boolean necessaryConditionMatch = FineAssist.containsToolsJar() && FineAssist.isStartUp();
        if (!necessaryConditionMatch) {
            //工具包不满足必要条件
            startUp = false;
            errorType = ErrorType.TOOLS;
        } else {
            //没有错误的情况下启动项目
            FineWebApplicationStartup.getInstance().init(servletContext);
            try {
                FineWebApplicationStartup.getInstance().start();
            } catch (LifecycleFatalError err) {
                startUp = false;
                // Only LifecycleFatalError is caught here, and its error type decides which mock
                // components start.
                errorType = err.getErrorType();
            }
        }

        if (startUp) {
            servletContext.addListener(new ServletContextListener() {
                @Override
                public void contextInitialized(ServletContextEvent sce) {
                    FineWebApplicationStartup.getInstance().getSpringStarter().start();
                }

                @Override
                public void contextDestroyed(ServletContextEvent sce) {
                    FineWebApplicationStartup.getInstance().stop();

                }
            });
        } else {
            //启动不成功的情况下
            MockServletStartUp.start(new Pair<>(servletContext, errorType));
        }
    }
}
