// Stand-in for the product's core interface com.fr.event.Event: an event type whose listeners take a T.
package com.fr.event;

/**
 * An event type; listeners of it are given a value of type T when it is fired.
 */
public interface Event<T> {
}
