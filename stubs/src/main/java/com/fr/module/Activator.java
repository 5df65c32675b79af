// Stand-in for the product's core class com.fr.module.Activator: the start/stop unit of a module.
package com.fr.module;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.stable.Filter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start/stop unit of a module. The module tree (see Module) calls prepare() on activators
 * that implement com.fr.module.extension.Prepare, then start() on all of them in tree order,
 * and stop() in reverse order.
 */
public abstract class Activator {

    private Module module;

    private final List<Listener<?>> listeners = new CopyOnWriteArrayList<Listener<?>>();

    public abstract void start();

    public abstract void stop();

    public Module getModule() {
        return module;
    }

    void attach(Module module) {
        this.module = module;
    }

    /**
     * Adds values under the key in this activator's module.
     */
    @SafeVarargs
    public final <T> void addMutable(StableKey<T> key, T... values) {
        requireModule().addMutable(key, values);
    }

    /**
     * Collects the values added under the key by this module and every module after it in
     * tree order (its children and the modules that start after it).
     */
    public <T> List<T> rightCollectMutable(StableKey<T> key) {
        return requireModule().rightCollectMutable(key);
    }

    /**
     * Binds a validator to the key in this module: values added afterwards under the key,
     * anywhere in the tree, are kept only when the validator accepts them.
     */
    public <T> void bindValidator(StableKey<T> key, Filter<T> validator) {
        requireModule().bindValidator(key, validator);
    }

    public <T> void setSingleton(Class<T> type, T value) {
        requireModule().setSingleton(type, value);
    }

    public <T> T removeSingleton(Class<T> type) {
        return requireModule().removeSingleton(type);
    }

    /**
     * Finds a singleton in this module or, nearest first, in the modules before it in tree
     * order (its ancestors and the modules that started before it).
     */
    public <T> T leftFindSingleton(Class<T> type) {
        return requireModule().leftFindSingleton(type);
    }

    /**
     * Listens to the event (see EventDispatcher) while this activator runs: the listener is
     * removed when the activator's module stops.
     */
    protected <T> void listenEvent(Event<T> event, Listener<T> listener) {
        EventDispatcher.listen(event, listener);
        listeners.add(listener);
    }

    /**
     * Removes the listeners added with listenEvent.
     */
    void stopListenEvents() {
        for (Listener<?> listener : listeners) {
            EventDispatcher.stopListen(listener);
        }
        listeners.clear();
    }

    private Module requireModule() {
        if (module == null) {
            throw new IllegalStateException(getClass().getName() + " is not attached to a module");
        }
        return module;
    }
}
