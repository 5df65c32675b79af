package com.fr.decision.plugin;

import com.fr.decision.fun.ControllerRegisterProvider;
import com.fr.decision.webservice.Response;
import com.fr.event.EventDispatcher;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginRuntime;
import com.fr.plugin.observer.PluginEventType;
import com.fr.startup.TestServer;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class PluginControllerManagerTest {

    @Test
    void pluginControllerAnswersWhileThePluginRuns() throws Exception {
        TestServer.adminToken();
        // a running plug-in that brings one ControllerRegisterProvider and nothing else
        ControllerRegisterProvider provider = () -> new Class<?>[]{HelloController.class};
        PluginRuntime runtime = (PluginRuntime) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PluginRuntime.class},
                (proxy, method, args) -> ownTag(args) ? (method.getName().equals("get") ? Collections.singleton(provider) : true)
                        : (method.getName().equals("get") ? Collections.emptySet() : false));
        PluginContext plugin = (PluginContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PluginContext.class},
                (proxy, method, args) -> method.getName().equals("getRuntime") ? runtime
                        : method.getName().equals("contain") ? ownTag(args) : null);

        EventDispatcher.fire(PluginEventType.AfterRun, plugin);
        assertEquals("hello from plugin", TestServer.admin("GET", "/pluginControllerTest/hello", null).path("data").asText());

        EventDispatcher.fire(PluginEventType.BeforeStop, plugin);
        assertNotEquals(200, TestServer.call(TestServer.adminToken(), "GET", "/pluginControllerTest/hello", null).statusCode());
    }

    private static boolean ownTag(Object[] args) {
        return args != null && "ControllerRegisterProvider".equals(args[args.length - 1]);
    }

    @Controller
    @RequestMapping("/pluginControllerTest")
    public static class HelloController {

        @RequestMapping(value = "/hello", method = RequestMethod.GET)
        @ResponseBody
        public Response hello() {
            return Response.ok("hello from plugin");
        }
    }
}
