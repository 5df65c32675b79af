// Stand-in for the product's core class com.fr.config.ConfigContext: hands out the one instance of each configuration class.
package com.fr.config;

import com.fr.config.holder.ConfPersistence;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one instance per configuration class. The instance is made with its no-argument constructor,
 * {@link DefaultConfiguration#initialize()} runs, and its holder fields are bound to their rows in the platform
 * database (read when first used once the database is up).
 */
public class ConfigContext {

    private static final Map<Class<?>, Configuration> INSTANCES = new ConcurrentHashMap<Class<?>, Configuration>();

    private ConfigContext() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Configuration> T getConfigInstance(Class<T> clazz) {
        Configuration instance = INSTANCES.get(clazz);
        if (instance == null) {
            synchronized (INSTANCES) {
                instance = INSTANCES.get(clazz);
                if (instance == null) {
                    instance = create(clazz);
                    INSTANCES.put(clazz, instance);
                }
            }
        }
        return (T) instance;
    }

    private static Configuration create(Class<? extends Configuration> clazz) {
        try {
            Constructor<? extends Configuration> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Configuration instance = constructor.newInstance();
            if (instance instanceof DefaultConfiguration) {
                ((DefaultConfiguration) instance).initialize();
            }
            ConfPersistence.bind(instance);
            return instance;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create configuration " + clazz.getName(), e);
        }
    }

    /**
     * @return the configurations made so far whose class is marked {@link Visualization}
     */
    public static Configuration[] getLoadedVisualizationConfiguration() {
        List<Configuration> result = new ArrayList<Configuration>();
        for (Configuration configuration : INSTANCES.values()) {
            if (configuration.getClass().isAnnotationPresent(Visualization.class)) {
                result.add(configuration);
            }
        }
        return result.toArray(new Configuration[0]);
    }
}
