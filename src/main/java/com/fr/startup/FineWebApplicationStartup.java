package com.fr.startup;

import com.fr.config.BaseDBEnv;
import com.fr.decision.DecisionActivator;
import com.fr.decision.authority.AuthorityActivator;
import com.fr.decision.base.DecisionServletInitializer;
import com.fr.decision.db.DecisionDBActivator;
import com.fr.decision.log.MessageRecorderActivator;
import com.fr.decision.plugin.PluginControllerActivator;
import com.fr.decision.system.monitor.controller.SystemMonitorActivator;
import com.fr.decision.update.UpdateHandlerActivator;
import com.fr.decision.webservice.DecisionMessageActivator;
import com.fr.decision.webservice.DecisionPointActivator;
import com.fr.decision.webservice.DecisionUpdateActivator;
import com.fr.decision.webservice.RegisterServiceActivator;
import com.fr.decision.webservice.WebServiceActivator;
import com.fr.decision.webservice.v10.map.geojson.GEOJSONActivator;
import com.fr.event.EventDispatcher;
import com.fr.finedb.FineDBProperties;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Module;
import com.fr.module.ModuleAttribute;
import com.fr.module.ModuleContext;
import com.fr.runtime.FineRuntime;
import com.fr.stable.ProductConstants;
import com.fr.stable.lifecycle.ErrorType;
import com.fr.stable.lifecycle.LifecycleFatalError;
import com.fr.third.springframework.web.context.ContextLoader;
import com.fr.third.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import com.fr.web.socketio.WebSocketEnv;
import com.fr.workspace.WorkContext;

import javax.servlet.ServletContext;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Web应用的启动: 建立模块树, 依次准备并启动各模块, 最后启动spring容器
 */
public class FineWebApplicationStartup {

    private static final FineWebApplicationStartup INSTANCE = new FineWebApplicationStartup();

    private Module root;

    private AnnotationConfigWebApplicationContext applicationContext;

    private ServletContext servletContext;

    private final SpringStarter springStarter = new SpringStarter();

    public static FineWebApplicationStartup getInstance() {
        return INSTANCE;
    }

    private FineWebApplicationStartup() {
    }

    public void init(ServletContext servletContext) {
        FineRuntime.appStarting();
        this.servletContext = servletContext;
        WorkContext.init(servletContext);
        applicationContext = new AnnotationConfigWebApplicationContext();
        root = Module.create("FineWebApplication");
        root.setAttribute(ModuleAttribute.Version, ProductConstants.VERSION);
        root.setSingleton(ServletContext.class, servletContext);
        root.setSingleton(AnnotationConfigWebApplicationContext.class, applicationContext);
        // 平台数据库最先启动, 收集其余模块登记的实体; servlet最后注册
        root.addChild(new DecisionDBActivator());
        root.addChild(new AuthorityActivator());
        root.addChild(new MessageRecorderActivator());
        root.addChild(new DecisionMessageActivator());
        root.addChild(new WebServiceActivator());
        root.addChild(new DecisionActivator());
        root.addChild(new RegisterServiceActivator());
        root.addChild(new DecisionPointActivator());
        root.addChild(new DecisionUpdateActivator());
        root.addChild(new UpdateHandlerActivator());
        root.addChild(new PluginControllerActivator());
        root.addChild(new SystemMonitorActivator());
        root.addChild(new GEOJSONActivator());
        root.addChild(new DecisionServletInitializer());
    }

    /**
     * 启动模块树; 平台数据库不可用时抛出致命错误, 由部署页面接管
     */
    public void start() throws LifecycleFatalError {
        try {
            BaseDBEnv.init(FineDBProperties.getInstance().get());
        } catch (Exception e) {
            throw new LifecycleFatalError(ErrorType.FINEDB, e.getMessage(), e);
        }
        MockStateServer.start();
        root.start();
        WebSocketEnv.start();
    }

    public SpringStarter getSpringStarter() {
        return springStarter;
    }

    public void stop() {
        com.fr.stable.web.ServletContext.fireServletStop();
        WebSocketEnv.stop();
        if (root != null) {
            root.stop();
        }
        if (applicationContext != null) {
            applicationContext.close();
        }
        MockStateServer.stop();
        BaseDBEnv.destroy();
    }

    /**
     * 扫描各模块登记的controller路径并启动spring容器
     */
    public class SpringStarter {

        public void start() {
            Set<String> paths = new LinkedHashSet<String>();
            for (String[] one : ModuleContext.collectMutable(ServerStartupKey.SPRING_SCAN_PATH)) {
                for (String path : one) {
                    paths.add(path);
                }
            }
            if (!paths.isEmpty()) {
                applicationContext.scan(paths.toArray(new String[0]));
            }
            new ContextLoader(applicationContext).initWebApplicationContext(servletContext);
            SpringContext.setWebApplicationContext(applicationContext);
            FineLoggerFactory.getLogger().info("Spring context started, scanned {}", paths);
            EventDispatcher.fire(FineWebApplicationEvent.AFTER_RUN, null);
            FineRuntime.appStarted();
        }
    }
}
