/*
 * Supplies the minified dataset script and stylesheet through the request-aware script and style
 * methods, with no references and with children registered against this class. Its stylesheet is
 * built without a ParserType, unlike the DYNAMIC ones elsewhere. MainComponent folds these
 * registered children into its own.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class DataSetComponent extends AssembleComponent {

    public static final DataSetComponent KEY = new DataSetComponent();

    @Override
    public Atom[] refer() {
        return new Atom[0];
    }

    @Override
    public Atom[] children() {
        return Registry.getChildren(DataSetComponent.class);
    }

    @Override
    public ScriptPath script(RequestClient req) {
        return ScriptPath.build("/com/fr/web/resources/dist/dataset.min.js");
    }

    @Override
    public StylePath style(RequestClient req) {
        return StylePath.build("/com/fr/web/resources/dist/dataset.min.css");
    }
}
