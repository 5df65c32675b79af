/*
 * Supplies the minified connection script and stylesheet, with the stylesheet parsed as DYNAMIC.
 * It has no references of its own and takes its children from the Registry. Unlike most components
 * here, its constructor is public, and MainComponent adds KEY to its own children.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class ConnectionComponent extends AssembleComponent {

    public static final ConnectionComponent KEY = new ConnectionComponent();

    @Override
    public Atom[] refer() {
        return new Atom[0];
    }

    @Override
    public ScriptPath script(RequestClient req) {
        return ScriptPath.build("/com/fr/web/resources/dist/connection.min.js");
    }

    @Override
    public StylePath style(RequestClient req) {
        return StylePath.build("/com/fr/web/resources/dist/connection.min.css", ParserType.DYNAMIC);
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(ConnectionComponent.class);
    }
}
