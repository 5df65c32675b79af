/*
 * Describes the initialization page bundle. It depends only on CommonComponent, loads the minified
 * initialization script and a DYNAMIC-parsed stylesheet, and takes its children from the Registry
 * entries for this class. Other code reaches it through KEY, since the constructor is private.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class InitializationComponent extends AssembleComponent {

    public static final InitializationComponent KEY = new InitializationComponent();

    private InitializationComponent() {
    }

    @Override
    public Atom[] refer() {
        return new Atom[]{CommonComponent.KEY};
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(InitializationComponent.class);
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/resources/dist/initialization.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/resources/dist/initialization.min.css", ParserType.DYNAMIC);
    }
}
