// Stand-in for the product's core class com.fr.module.tool.ActivatorToolBox: thread-safe registries for activators' static tables.
package com.fr.module.tool;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps the static registries that activators and plugins fill while others read them, so that
 * they can be read and written from several threads. The wrapped collection keeps its items
 * and its own ordering; the array argument names the item type.
 */
public class ActivatorToolBox {

    private ActivatorToolBox() {
    }

    public static <K, V> Map<K, V> sandbox(Map<K, V> map) {
        return Collections.synchronizedMap(map);
    }

    public static <T> List<T> sandbox(List<T> list, T[] type) {
        return new CopyOnWriteArrayList<T>(list);
    }

    public static <T> Set<T> sandbox(Set<T> set) {
        return Collections.synchronizedSet(set);
    }

    public static <T> Set<T> sandbox(Set<T> set, T[] type) {
        return sandbox(set);
    }
}
