// Stand-in for the product's core class com.fr.event.Listener: reacts to a fired event.
package com.fr.event;

/**
 * Reacts to a fired event. Listeners with a higher priority are called first; the default is 0.
 */
public abstract class Listener<T> {

    private final int priority;

    public Listener() {
        this(0);
    }

    public Listener(int priority) {
        this.priority = priority;
    }

    int getPriority() {
        return priority;
    }

    public abstract void on(Event event, T param);
}
