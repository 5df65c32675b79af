// Stand-in for the product's core interface com.fr.stable.script.Function: a function a formula can call.
package com.fr.stable.script;

/**
 * A function that formulas can call by the name a {@link NameSpace} gives it under.
 */
public interface Function {

    /**
     * @param args the values of the arguments, already evaluated
     * @return the function's value
     */
    Object run(Object[] args);
}
