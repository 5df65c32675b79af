// Stand-in for the product's core interface com.fr.stable.script.CalculatorProvider: what evaluates formulas.
package com.fr.stable.script;

/**
 * Evaluates formulas with the name spaces it holds.
 */
public interface CalculatorProvider {

    /**
     * @param formula a formula starting with "=", or a plain text (answered as it is)
     * @return the value of the formula
     */
    Object evalValue(String formula) throws Exception;
}
