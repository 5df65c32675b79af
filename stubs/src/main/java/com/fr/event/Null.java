// Stand-in for the product's core class com.fr.event.Null: the value type of events that carry no value.
package com.fr.event;

/**
 * Value type of events that carry nothing; such events are fired with null.
 */
public final class Null {

    private Null() {
    }
}
