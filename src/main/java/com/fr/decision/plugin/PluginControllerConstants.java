/*
 * Holds the keys of the bean-info map built by SpringControllerHandler and the names of
 * RequestMappingHandlerMapping members it reaches by reflection. The first three are map keys, not
 * reflected names, so they only need to agree with each other.
 */
package com.fr.decision.plugin;

/**
 * 插件Controller运行时使用到的反射字段的字符串常量
 */
public final class PluginControllerConstants {
    // beanName
    public static final String BEAN_NAME = "beanName";
    // beanDefinition
    public static final String BEAN_DEFINITION = "beanDefinition";
    // beanFactory
    public static final String BEAN_FACTORY = "beanFactory";
    // RequestMappingHandlerMapping类的detectHandlerMethods方法
    public static final String DETECT_HANDLER_METHODS = "detectHandlerMethods";
    // RequestMappingHandlerMapping类的getMappingForMethod方法
    public static final String GET_MAPPING_FOR_METHOD = "getMappingForMethod";
    // RequestMappingHandlerMapping类的getMappingPathPatterns方法
    public static final String GET_MAPPING_PATH_PATTERNS = "getMappingPathPatterns";
    // RequestMappingHandlerMapping类的handlerMethods字段
    public static final String HANDLER_METHODS = "handlerMethods";
    // RequestMappingHandlerMapping类的urlMap字段
    public static final String URL_MAP = "urlMap";

    /**
     * Private constructor: the class holds constants only and is never instantiated.
     */
    private PluginControllerConstants() {
    }
}
