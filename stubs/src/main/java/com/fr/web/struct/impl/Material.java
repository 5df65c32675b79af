// Stand-in for the product's core class com.fr.web.struct.impl.Material: the page unit of the shared icons and images.
package com.fr.web.struct.impl;

import com.fr.web.struct.Component;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.StylePath;

public class Material extends Component {

    public static final Material KEY = new Material();

    private Material() {
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/ui/materials.min.css", ParserType.DYNAMIC);
    }
}
