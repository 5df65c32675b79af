// Stand-in for the product's core interface com.fr.stable.ParameterProvider: a named parameter of a data set with its value.
package com.fr.stable;

/**
 * A named parameter (of a data set or a template) with its (default) value.
 */
public interface ParameterProvider {

    String getName();

    Object getValue();

    /**
     * @return the value as text, dates as yyyy-MM-dd HH:mm:ss, empty for none
     */
    String valueToString();
}
