// Stand-in for the product's core interface com.fr.stable.script.NameSpace: names (variables and functions) a formula can use.
package com.fr.stable.script;

/**
 * Gives values to the names a formula uses: variables (such as {@code $user}) and functions (such as {@code getIp()}).
 * A name the space doesn't know answers null.
 */
public interface NameSpace {

    Object getVariable(Object name, CalculatorProvider calculator);

    Function getMethod(Object name, CalculatorProvider calculator);
}
