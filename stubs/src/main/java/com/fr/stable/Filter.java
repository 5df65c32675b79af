// Stand-in for the product's core interface com.fr.stable.Filter: accepts or rejects a value.
package com.fr.stable;

/**
 * Accepts or rejects a value.
 */
public interface Filter<T> {

    boolean accept(T t);
}
