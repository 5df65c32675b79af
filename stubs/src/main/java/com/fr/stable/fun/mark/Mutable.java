// Stand-in for the product's core interface com.fr.stable.fun.mark.Mutable: marks a plug-in provider of which many may be installed.
package com.fr.stable.fun.mark;

/**
 * Marks a plug-in provider of which any number may be installed side by side.
 */
public interface Mutable {
}
