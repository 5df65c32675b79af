/*
 * Describes the map editing bundle, which depends on CommonComponent and Material. It serves the
 * minified map_edit script and a DYNAMIC-parsed stylesheet, with children from the Registry. Its
 * constructor is public, so instances other than KEY can be created.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.Material;

public class MapEditComponent extends AssembleComponent {

    public static final MapEditComponent KEY = new MapEditComponent();

    @Override
    public Atom[] refer() {
        return new Atom[]{CommonComponent.KEY, Material.KEY};
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/resources/dist/map_edit.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/resources/dist/map_edit.min.css", ParserType.DYNAMIC);
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(MapEditComponent.class);
    }
}
