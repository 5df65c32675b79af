// Stand-in for the product's core class com.fr.module.Module: a node of the module tree (activator, singletons, collected values).
package com.fr.module;

import com.fr.log.FineLoggerFactory;
import com.fr.module.extension.Prepare;
import com.fr.stable.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node of the module tree: an activator (none for a plain grouping node), its children in
 * start order, attributes, singletons and the values added under keys.
 * <p>
 * Building and running a tree (the start-up code decides which activators and their order):
 * <pre>
 * Module root = Module.create("FineWebApplication");
 * root.setAttribute(ModuleAttribute.Version, version);
 * root.setSingleton(ServletContext.class, servletContext);
 * Module db = root.addChild(new DecisionDBActivator());
 * root.addChild(new AuthorityActivator());
 * root.start();   // prepare() of every Prepare activator in tree order, then start() of every activator
 * root.stop();    // stop() of every started activator, in reverse order
 * </pre>
 * Tree order is pre-order: a module, then its children from first to last.
 */
public class Module {

    private final String name;
    private final Activator activator;
    private Module parent;
    private final List<Module> children = new CopyOnWriteArrayList<Module>();
    private final Map<ModuleAttribute, String> attributes = Collections.synchronizedMap(new EnumMap<ModuleAttribute, String>(ModuleAttribute.class));
    private final Map<Class<?>, Object> singletons = new ConcurrentHashMap<Class<?>, Object>();
    private final Map<StableKey<?>, List<Object>> mutables = new ConcurrentHashMap<StableKey<?>, List<Object>>();
    private final Map<StableKey<?>, Filter<?>> validators = new ConcurrentHashMap<StableKey<?>, Filter<?>>();
    private volatile boolean running;
    private volatile boolean prepared;

    private Module(String name, Activator activator) {
        this.name = name;
        this.activator = activator;
        if (activator != null) {
            activator.attach(this);
        }
    }

    /**
     * A grouping module without an activator (typically the root).
     */
    public static Module create(String name) {
        return new Module(name, null);
    }

    /**
     * Appends a child module run by the activator (named after the activator's class); returns
     * the child.
     */
    public Module addChild(Activator activator) {
        if (activator == null) {
            throw new IllegalArgumentException("activator");
        }
        Module child = new Module(activator.getClass().getName(), activator);
        child.parent = this;
        children.add(child);
        return child;
    }

    Activator getActivator() {
        return activator;
    }

    public boolean isRunning() {
        return running;
    }

    public void setAttribute(ModuleAttribute attribute, String value) {
        attributes.put(attribute, value);
    }

    /**
     * The attribute set on this module or, when not set, on its nearest ancestor that has it.
     */
    public String getAttribute(ModuleAttribute attribute) {
        for (Module m = this; m != null; m = m.parent) {
            String value = m.attributes.get(attribute);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public <T> void setSingleton(Class<T> type, T value) {
        if (value == null) {
            singletons.remove(type);
        } else {
            singletons.put(type, value);
        }
    }

    public <T> T getSingleton(Class<T> type) {
        return type.cast(singletons.get(type));
    }

    <T> T removeSingleton(Class<T> type) {
        return type.cast(singletons.remove(type));
    }

    /**
     * Finds a singleton in this module or its nearest ancestor that has one.
     */
    public <T> T upFindSingleton(Class<T> type) {
        for (Module m = this; m != null; m = m.parent) {
            Object value = m.singletons.get(type);
            if (value != null) {
                return type.cast(value);
            }
        }
        return null;
    }

    /**
     * Finds a singleton in this module or, nearest first, in the modules before it in tree order.
     */
    <T> T leftFindSingleton(Class<T> type) {
        List<Module> order = getRoot().preOrder();
        for (int i = order.indexOf(this); i >= 0; i--) {
            Object value = order.get(i).singletons.get(type);
            if (value != null) {
                return type.cast(value);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    <T> void addMutable(StableKey<T> key, T[] values) {
        if (key == null || values == null) {
            return;
        }
        Filter<T> validator = (Filter<T>) getRoot().findValidator(key);
        List<Object> list = mutables.computeIfAbsent(key, k -> new CopyOnWriteArrayList<Object>());
        for (T value : values) {
            if (value == null) {
                continue;
            }
            if (validator != null && !validator.accept(value)) {
                FineLoggerFactory.getLogger().error("Module {} : value {} rejected for key {}", name, value, key);
                continue;
            }
            list.add(value);
        }
    }

    /**
     * Values added under the key by this module and every module after it in tree order.
     */
    @SuppressWarnings("unchecked")
    <T> List<T> rightCollectMutable(StableKey<T> key) {
        List<Module> order = getRoot().preOrder();
        List<T> result = new ArrayList<T>();
        for (int i = Math.max(order.indexOf(this), 0); i < order.size(); i++) {
            List<Object> list = order.get(i).mutables.get(key);
            if (list != null) {
                result.addAll((List<T>) list);
            }
        }
        return result;
    }

    /**
     * Values added under the key anywhere in this module's subtree, in tree order.
     */
    @SuppressWarnings("unchecked")
    <T> List<T> collectMutable(StableKey<T> key) {
        List<T> result = new ArrayList<T>();
        for (Module m : preOrder()) {
            List<Object> list = m.mutables.get(key);
            if (list != null) {
                result.addAll((List<T>) list);
            }
        }
        return result;
    }

    /**
     * Binds the validator tree-wide: values already added under the key that it rejects are
     * dropped, and later additions are checked.
     */
    @SuppressWarnings("unchecked")
    <T> void bindValidator(StableKey<T> key, Filter<T> validator) {
        Module root = getRoot();
        root.validators.put(key, validator);
        for (Module m : root.preOrder()) {
            List<Object> list = m.mutables.get(key);
            if (list != null) {
                for (Object value : list) {
                    if (!validator.accept((T) value)) {
                        FineLoggerFactory.getLogger().error("Module {} : value {} rejected for key {}", m.name, value, key);
                        list.remove(value);
                    }
                }
            }
        }
    }

    private Filter<?> findValidator(StableKey<?> key) {
        return validators.get(key);
    }

    Module getRoot() {
        Module m = this;
        while (m.parent != null) {
            m = m.parent;
        }
        return m;
    }

    List<Module> preOrder() {
        List<Module> list = new ArrayList<Module>();
        collect(this, list);
        return list;
    }

    private static void collect(Module module, List<Module> list) {
        list.add(module);
        for (Module child : module.children) {
            collect(child, list);
        }
    }

    /**
     * Starts this module's subtree: prepare() of each Prepare activator in tree order, then
     * start() of each activator. A failing start() is logged and marks only that module as not
     * running; an Error (such as a fatal lifecycle error) stops the walk and is thrown on.
     * Starting a root registers it with ModuleContext.
     */
    public synchronized void start() {
        List<Module> order = preOrder();
        if (parent == null) {
            ModuleContext.register(this);
        }
        for (Module m : order) {
            if (!m.prepared) {
                m.prepared = true;
                if (m.activator instanceof Prepare) {
                    ((Prepare) m.activator).prepare();
                }
                if (m.activator != null) {
                    FineLoggerFactory.getLogger().info("Module {} prepared", m.name);
                }
            }
        }
        for (Module m : order) {
            if (m.running) {
                continue;
            }
            if (m.activator != null) {
                try {
                    m.activator.start();
                } catch (RuntimeException e) {
                    FineLoggerFactory.getLogger().error("Module " + m.name + " failed to start: " + e.getMessage(), e);
                    continue;
                }
                FineLoggerFactory.getLogger().info("Module {} started", m.name);
            }
            m.running = true;
        }
    }

    /**
     * Stops this module's subtree in reverse tree order; values added under keys are cleared so
     * that a later start prepares them anew. Stopping a root unregisters it from ModuleContext.
     */
    public synchronized void stop() {
        List<Module> order = preOrder();
        Collections.reverse(order);
        for (Module m : order) {
            if (m.running) {
                m.running = false;
                if (m.activator != null) {
                    try {
                        m.activator.stop();
                    } catch (RuntimeException e) {
                        FineLoggerFactory.getLogger().error("Module " + m.name + " failed to stop: " + e.getMessage(), e);
                    } finally {
                        m.activator.stopListenEvents();
                    }
                }
            }
            m.prepared = false;
            m.mutables.clear();
        }
        if (parent == null) {
            validators.clear();
            ModuleContext.unregister(this);
        }
    }
}
