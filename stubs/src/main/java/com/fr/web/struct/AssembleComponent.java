// Stand-in for the product's core class com.fr.web.struct.AssembleComponent: a page unit made of the units it refers to and its children.
package com.fr.web.struct;

/**
 * A page (or part of one) assembled from the units it needs ({@link #refer()}), its own script and style, and
 * its children (usually those registered for it in {@link Registry}).
 */
public abstract class AssembleComponent extends Component {

    @Override
    public abstract Atom[] refer();

    @Override
    public abstract Atom[] children();
}
