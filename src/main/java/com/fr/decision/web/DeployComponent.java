/*
 * Describes the deployment page bundle. refer() pulls in CommonComponent, and script and style
 * point at the minified deployment files, with the stylesheet parsed as DYNAMIC. Children come
 * from whatever the Registry holds for this class. A private constructor leaves KEY as the only
 * instance.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class DeployComponent extends AssembleComponent {

    public static final DeployComponent KEY = new DeployComponent();

    private DeployComponent() {
    }

    @Override
    public Atom[] refer() {
        return new Atom[]{CommonComponent.KEY};
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/resources/dist/deployment.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/resources/dist/deployment.min.css", ParserType.DYNAMIC);
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(DeployComponent.class);
    }
}
