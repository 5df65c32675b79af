// Stand-in for the product's core interface com.fr.stable.FCloneable: a value that can be cloned.
package com.fr.stable;

/**
 * A value that can be cloned (its class makes clone() public).
 */
public interface FCloneable extends Cloneable {
}
