// Stand-in for the product's core class com.fr.web.struct.category.StylePath: the path of a page's style sheet.
package com.fr.web.struct.category;

import com.fr.web.struct.Path;

public class StylePath extends Path {

    /** no style sheet */
    public static final StylePath EMPTY = new StylePath(null, ParserType.PLAIN);

    private StylePath(String path, ParserType parserType) {
        super(path, FileType.PLAIN, parserType);
    }

    /**
     * @return a style sheet on the class path, sent as it is
     */
    public static StylePath build(String path) {
        return new StylePath(path, ParserType.PLAIN);
    }

    public static StylePath build(String path, ParserType parserType) {
        return new StylePath(path, parserType);
    }
}
