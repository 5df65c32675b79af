/*
 * Adds and removes controller beans in the running Spring web context at runtime. Registration
 * builds a generic bean definition for the class, names it with the annotation-based name
 * generator, registers it in the context's bean factory, then makes RequestMappingHandlerMapping
 * scan that bean by calling detectHandlerMethods reflectively. Removal derives the same name the
 * same way and, if the bean exists, unregisters the mapping of each declared method before
 * removing the bean definition. Both directions need the web application context to exist and to
 * be an AnnotationConfigWebApplicationContext.
 */
package com.fr.decision.plugin;

import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;
import com.fr.startup.SpringContext;
import com.fr.third.springframework.beans.factory.config.BeanDefinition;
import com.fr.third.springframework.beans.factory.support.BeanDefinitionBuilder;
import com.fr.third.springframework.beans.factory.support.BeanDefinitionRegistry;
import com.fr.third.springframework.beans.factory.support.BeanNameGenerator;
import com.fr.third.springframework.context.ConfigurableApplicationContext;
import com.fr.third.springframework.context.annotation.AnnotationBeanNameGenerator;
import com.fr.third.springframework.util.MultiValueMap;
import com.fr.third.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.third.springframework.web.servlet.mvc.method.RequestMappingInfo;
import com.fr.third.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.fr.decision.plugin.PluginControllerConstants.BEAN_DEFINITION;
import static com.fr.decision.plugin.PluginControllerConstants.BEAN_FACTORY;
import static com.fr.decision.plugin.PluginControllerConstants.BEAN_NAME;
import static com.fr.decision.plugin.PluginControllerConstants.DETECT_HANDLER_METHODS;
import static com.fr.decision.plugin.PluginControllerConstants.GET_MAPPING_FOR_METHOD;
import static com.fr.decision.plugin.PluginControllerConstants.GET_MAPPING_PATH_PATTERNS;
import static com.fr.decision.plugin.PluginControllerConstants.HANDLER_METHODS;
import static com.fr.decision.plugin.PluginControllerConstants.URL_MAP;

class SpringControllerHandler {

    /**
     * The definition must be registered before detectHandlerMethods runs, because the scan
     * receives only the bean name and resolves the handler type from the context.
     */
    void registerController(Class<?> clazz) {
        final AnnotationConfigWebApplicationContext context = getRegisterContext();
        Map<String, Object> beanInfo = getBeanInfo(context, clazz);

        String beanName = beanNameString(beanInfo);
        final BeanDefinition beanDefinition = beanDefinition(beanInfo);
        final BeanDefinitionRegistry beanFactory = beanFactory(beanInfo);
        // register bean
        beanFactory.registerBeanDefinition(beanName, beanDefinition);
        FineLoggerFactory.getLogger().debug("bean: {} successfully registered", beanName);

        RequestMappingHandlerMapping requestMappingHandlerMapping = context.getBean(RequestMappingHandlerMapping.class);
        // detectHandlerMethods is protected in Spring, hence the Reflect call; it adds a request
        // mapping for each handler method found on the bean's type.
        Reflect.on(requestMappingHandlerMapping).call(DETECT_HANDLER_METHODS, beanName);
    }

    /**
     * A fresh definition is built only to recompute the bean name; the generator derives it from
     * the class or its annotation value, so it matches the name used at registration.
     */
    void unRegisterController(final Class<?> clazz) {
        final AnnotationConfigWebApplicationContext context = getRegisterContext();
        Map<String, Object> beanInfo = getBeanInfo(context, clazz);

        String beanName = beanNameString(beanInfo);
        final BeanDefinitionRegistry beanFactory = beanFactory(beanInfo);

        // detectHandlerMethod
        if (context.containsBean(beanName)) {
            // Only declared methods are checked, so handler methods inherited from superclasses
            // keep their mappings.
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                unRegisterMapping(context, clazz, method);
            }
            // unRegister beanDefinition
            beanFactory.removeBeanDefinition(beanName);
            FineLoggerFactory.getLogger().debug("bean: {} successfully unRegistered", beanName);
        }
    }

    private String beanNameString(Map<String, Object> beanInfo) {
        return (String) beanInfo.get(BEAN_NAME);
    }

    private BeanDefinition beanDefinition(Map<String, Object> beanInfo) {
        return (BeanDefinition) beanInfo.get(BEAN_DEFINITION);
    }

    private BeanDefinitionRegistry beanFactory(Map<String, Object> beanInfo) {
        return (BeanDefinitionRegistry) beanInfo.get(BEAN_FACTORY);
    }

    /**
     * A null context throws IllegalStateException; a context of any other type fails the cast with
     * ClassCastException.
     */
    private static AnnotationConfigWebApplicationContext getRegisterContext() {
        ConfigurableApplicationContext propertyContext = SpringContext.getWebApplicationContext();
        if (propertyContext == null) {
            throw new IllegalStateException("Failed to get spring context");
        }
        return (AnnotationConfigWebApplicationContext) propertyContext;
    }

    /**
     * Packs name, definition and registry into a map keyed by the PluginControllerConstants names;
     * the accessors above cast the entries back, so keys and types must stay in step.
     */
    private static Map<String, Object> getBeanInfo(AnnotationConfigWebApplicationContext context, Class<?> clazz) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(clazz);
        BeanDefinition beanDefinition = builder.getRawBeanDefinition();
        BeanNameGenerator beanNameGenerator = new AnnotationBeanNameGenerator();
        BeanDefinitionRegistry beanFactory = (BeanDefinitionRegistry) context.getBeanFactory();
        // Without an explicit name in the annotation, the generator uses the decapitalised short
        // class name, e.g. FooController becomes "fooController".
        String beanName = beanNameGenerator.generateBeanName(beanDefinition, beanFactory);

        Map<String, Object> beanInfo = new HashMap<String, Object>();
        beanInfo.put(BEAN_NAME, beanName);
        beanInfo.put(BEAN_DEFINITION, beanDefinition);
        beanInfo.put(BEAN_FACTORY, beanFactory);
        return beanInfo;
    }

    /**
     * 分别在RequestMappingHandlerMapping.urlMap和RequestMappingHandlerMapping.handlerMethods删除我们要删除的对应的RequestMappingInfo
     */
    private void unRegisterMapping(AnnotationConfigWebApplicationContext context, Class<?> clazz, Method method) {
        RequestMappingHandlerMapping requestMappingHandlerMapping = context.getBean(RequestMappingHandlerMapping.class);
        Reflect requestMappingHandlerMappingReflect = Reflect.on(requestMappingHandlerMapping);

        // 根据method获取RequestMappingInfo
        RequestMappingInfo mappingInfo = requestMappingHandlerMappingReflect
                .call(GET_MAPPING_FOR_METHOD, method, clazz)
                .get();
        // getMappingForMethod returns null for methods without a request mapping, such as plain
        // helpers, which are skipped.
        if (mappingInfo == null) {
            return;
        }
        // 在映射注册表中删除对应的RequestMappingInfo（url与handlerMethod都登记在注册表里）
        requestMappingHandlerMapping.unregisterMapping(mappingInfo);
        FineLoggerFactory.getLogger().debug("handlerMethods successfully unRegistered Mapping: {}", mappingInfo);
    }
}
