// Stand-in for the product's core type of a calculation scene (returned by com.fr.interruption.Condition.getScene()).
package com.fr.interruption;

/**
 * Where a calculation runs (such as a report preview), known by its mark.
 */
public interface Scene {

    String mark();
}
