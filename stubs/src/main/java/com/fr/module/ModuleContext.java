// Stand-in for the product's core class com.fr.module.ModuleContext: the running module trees and the modules' thread pools.
package com.fr.module;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the module trees that have been started (Module.start on a root registers it) and
 * hands out the modules' executors.
 */
public class ModuleContext {

    private static final List<Module> ROOTS = new CopyOnWriteArrayList<Module>();

    private static final ModuleExecutor EXECUTOR = new ModuleExecutor();

    private ModuleContext() {
    }

    static void register(Module root) {
        if (!ROOTS.contains(root)) {
            ROOTS.add(root);
        }
    }

    static void unregister(Module root) {
        ROOTS.remove(root);
        if (ROOTS.isEmpty()) {
            EXECUTOR.shutdownAll();
        }
    }

    /**
     * The module of a started tree whose activator is of the given class, or null.
     */
    public static Module getModule(Class<? extends Activator> activatorClass) {
        for (Module root : ROOTS) {
            for (Module m : root.preOrder()) {
                if (m.getActivator() != null && m.getActivator().getClass() == activatorClass) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Values added under the key anywhere in the started trees, in tree order.
     */
    public static <T> List<T> collectMutable(StableKey<T> key) {
        List<T> result = new ArrayList<T>();
        for (Module root : ROOTS) {
            result.addAll(root.collectMutable(key));
        }
        return result;
    }

    /**
     * Whether the modules run inside the desktop designer. This stand-in is only started by
     * the web application, so the answer is no.
     */
    public static boolean isDesignerStartup() {
        return false;
    }

    public static ModuleExecutor getExecutor() {
        return EXECUTOR;
    }
}
