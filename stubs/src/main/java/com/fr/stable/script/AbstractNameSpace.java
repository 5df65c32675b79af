// Stand-in for the product's core class com.fr.stable.script.AbstractNameSpace: a name space that knows no name until overridden.
package com.fr.stable.script;

/**
 * A {@link NameSpace} knowing no variable and no function; subclasses answer the names they know.
 */
public abstract class AbstractNameSpace implements NameSpace {

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        return null;
    }

    @Override
    public Function getMethod(Object name, CalculatorProvider calculator) {
        return null;
    }
}
