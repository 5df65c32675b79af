/*
 * Describes the login page bundle, which needs only CommonComponent, with the minified login
 * script and a stylesheet parsed as DYNAMIC. Children come from the Registry entries for this
 * class, and the private constructor limits use to the shared KEY instance.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class LoginComponent extends AssembleComponent {

    public static final LoginComponent KEY = new LoginComponent();

    private LoginComponent() {
    }


    @Override
    public Atom[] refer() {
        return new Atom[]{CommonComponent.KEY};
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/resources/dist/login.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/resources/dist/login.min.css", ParserType.DYNAMIC);
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(LoginComponent.class);
    }
}
