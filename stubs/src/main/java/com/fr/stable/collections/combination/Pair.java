// Stand-in for the product's core class com.fr.stable.collections.combination.Pair: two values together.
package com.fr.stable.collections.combination;

/**
 * Two values together.
 */
public class Pair<F, S> {

    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
