// Stand-in for the product's core class com.fr.web.core.Index: the read position in a recorded message.
package com.fr.web.core;

/**
 * The position reached while reading the fields of one record with {@link RecordReadUtils}.
 */
public class Index {

    private int position;

    public Index() {
        this(0);
    }

    public Index(int position) {
        this.position = position;
    }

    /**
     * @return the position before moving on by the count
     */
    public int move(int count) {
        int old = position;
        position += count;
        return old;
    }
}
