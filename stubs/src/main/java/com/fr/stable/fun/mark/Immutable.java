// Stand-in for the product's core interface com.fr.stable.fun.mark.Immutable: marks a plug-in provider of which one is used at a time.
package com.fr.stable.fun.mark;

/**
 * Marks a plug-in provider of which one is used at a time.
 */
public interface Immutable {
}
