// Stand-in for the product's core class com.fr.web.struct.Component: a page unit with a script and a style and nothing it needs.
package com.fr.web.struct;

import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

/**
 * A page unit; subclasses give their script and style, for any client ({@link #script()}, {@link #style()})
 * or for the requesting one.
 */
public abstract class Component implements Atom {

    private static final Atom[] NONE = new Atom[0];

    @Override
    public Atom[] refer() {
        return NONE;
    }

    @Override
    public Atom[] children() {
        return NONE;
    }

    @Override
    public ScriptPath script(RequestClient client) {
        return script();
    }

    @Override
    public StylePath style(RequestClient client) {
        return style();
    }

    public ScriptPath script() {
        return ScriptPath.EMPTY;
    }

    public StylePath style() {
        return StylePath.EMPTY;
    }
}
