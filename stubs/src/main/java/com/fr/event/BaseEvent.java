// Stand-in for the product's core class com.fr.event.BaseEvent: a plain event type known by its identity.
package com.fr.event;

/**
 * A plain event type; each instance is a distinct event.
 */
public class BaseEvent<T> implements Event<T> {

    public BaseEvent() {
    }
}
