// Stand-in for the product's core class com.fr.web.struct.category.ScriptPath: the path of a page's script.
package com.fr.web.struct.category;

import com.fr.web.struct.Path;

public class ScriptPath extends Path {

    /** no script */
    public static final ScriptPath EMPTY = new ScriptPath(null, FileType.PLAIN);

    private ScriptPath(String path, FileType fileType) {
        super(path, fileType, ParserType.PLAIN);
    }

    /**
     * @return a script file on the class path
     */
    public static ScriptPath build(String path) {
        return new ScriptPath(path, FileType.PLAIN);
    }

    public static ScriptPath build(String path, FileType fileType) {
        return new ScriptPath(path, fileType);
    }
}
