/*
 * Describes the main page bundle, built on SocketIO, CommonComponent and Material, which loads the
 * minified bundle script and a DYNAMIC-parsed stylesheet.
 */
package com.fr.decision.web;

import com.fr.stable.ArrayUtils;
import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.Material;
import com.fr.web.struct.impl.SocketIO;

public class MainComponent extends AssembleComponent {

    public static final MainComponent KEY = new MainComponent();

    private MainComponent() {
    }


    @Override
    public Atom[] refer() {
        return new Atom[]{SocketIO.KEY, CommonComponent.KEY, Material.KEY};
    }

    /**
     * Combines this class's registered children with ConnectionComponent.KEY and with
     * DataSetComponent's registered children. The connection and dataset pieces are therefore
     * included as children of the main page rather than named in refer().
     */
    @Override
    public Atom[] children() {
        return ArrayUtils.addAll(ArrayUtils.add(Registry.getChildren(MainComponent.class), ConnectionComponent.KEY), Registry.getChildren(DataSetComponent.class));
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/resources/dist/bundle.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/resources/dist/bundle.min.css", ParserType.DYNAMIC);
    }
}
