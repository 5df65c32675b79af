// Stand-in for the product's core class com.fr.stable.Primitive: the type of the special (non-)results of formula evaluation.
package com.fr.stable;

/**
 * Type of the special values a formula evaluation gives instead of a real value (such as an
 * empty or error result). The formula stand-in of this project makes none, so callers only
 * test for it.
 */
public abstract class Primitive {

    protected Primitive() {
    }
}
