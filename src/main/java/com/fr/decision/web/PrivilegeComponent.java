/*
 * Describes the privilege page bundle, which refers to SocketIO, CommonComponent and Material, the
 * same set as MainComponent, DirectoryComponent and UserComponent. It serves the minified
 * privilege script and a DYNAMIC-parsed stylesheet. Its children come from the Registry under this
 * class, and KEY is the only instance.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.Material;
import com.fr.web.struct.impl.SocketIO;

public class PrivilegeComponent extends AssembleComponent {
    public static final PrivilegeComponent KEY = new PrivilegeComponent();

    private PrivilegeComponent() {
    }

    @Override
    public Atom[] refer() {
        return new Atom[]{SocketIO.KEY, CommonComponent.KEY, Material.KEY};
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(PrivilegeComponent.class);
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/resources/dist/privilege.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/resources/dist/privilege.min.css", ParserType.DYNAMIC);
    }
}
