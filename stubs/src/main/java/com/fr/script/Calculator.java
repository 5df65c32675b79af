// Stand-in for the product's core class com.fr.script.Calculator: evaluates formulas with a stack of name spaces.
package com.fr.script;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;
import com.fr.stable.script.NameSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates formulas ("=" followed by an expression, see {@link Formula}) with the name spaces pushed on it; the
 * most recently pushed space is asked first. A name no space knows has no value (an empty, {@code Primitive}
 * result).
 */
public class Calculator implements CalculatorProvider {

    private final List<NameSpace> nameSpaces = new ArrayList<NameSpace>();

    private Calculator() {
    }

    public static Calculator createCalculator() {
        return new Calculator();
    }

    /**
     * The name space of the report session whose work runs on this thread. No report engine runs here, so there is none.
     */
    public static NameSpace getSavedSessionNameSpace() {
        return null;
    }

    public void pushNameSpace(NameSpace nameSpace) {
        if (nameSpace != null) {
            nameSpaces.add(nameSpace);
        }
    }

    /**
     * @param formula a formula starting with "=", or a plain text, which is its own value
     */
    @Override
    public Object evalValue(String formula) {
        if (formula == null) {
            return null;
        }
        String trimmed = formula.trim();
        if (!trimmed.startsWith("=")) {
            return formula;
        }
        return Formula.eval(trimmed.substring(1), this);
    }

    /**
     * The value of a variable: each name space, last pushed first, is asked for the name as written (with "$" when
     * it has one), then for the bare name.
     */
    Object resolveVariable(String written, String bare) {
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            Object value = nameSpaces.get(i).getVariable(written, this);
            if (value == null && !written.equals(bare)) {
                value = nameSpaces.get(i).getVariable(bare, this);
            }
            if (value != null) {
                return value;
            }
        }
        return Formula.NULL;
    }

    Function resolveMethod(String name) {
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            Function function = nameSpaces.get(i).getMethod(name, this);
            if (function != null) {
                return function;
            }
        }
        return null;
    }
}
