package com.fr.startup;

import com.fr.third.springframework.context.ConfigurableApplicationContext;

/**
 * 持有Web应用当前的spring容器
 */
public class SpringContext {

    private static ConfigurableApplicationContext webApplicationContext;

    public static ConfigurableApplicationContext getWebApplicationContext() {
        return webApplicationContext;
    }

    static void setWebApplicationContext(ConfigurableApplicationContext context) {
        webApplicationContext = context;
    }
}
