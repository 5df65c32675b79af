// Stand-in for the product's core interface com.fr.gen.Transformer: a value that stands for a result of type T.
package com.fr.gen;

/**
 * A value (such as an enum constant) that stands for a result of type T.
 */
public interface Transformer<T> {

    T result();
}
