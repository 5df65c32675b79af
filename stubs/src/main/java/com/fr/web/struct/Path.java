// Stand-in for the product's core class com.fr.web.struct.Path: the path of one script or style of a page.
package com.fr.web.struct;

import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ParserType;

/**
 * A resource of a page: its path (a class path resource, or a generator class name), how it is made and how it
 * is parsed. It is served by the platform's file service.
 */
public abstract class Path {

    private final String path;

    private final FileType fileType;

    private final ParserType parserType;

    protected Path(String path, FileType fileType, ParserType parserType) {
        this.path = path;
        this.fileType = fileType == null ? FileType.PLAIN : fileType;
        this.parserType = parserType == null ? ParserType.PLAIN : parserType;
    }

    public boolean isEmpty() {
        return path == null || path.length() == 0;
    }

    /**
     * @return the address of the resource under the servlet (the path is put in as it is, so a generator
     * class name may carry further parameters)
     */
    public String toUrl(String servletUrl) {
        return servletUrl + "/file?path=" + path + "&type=" + fileType.toParameter() + "&parser=" + parserType.toParameter();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Path other = (Path) o;
        return java.util.Objects.equals(path, other.path) && fileType == other.fileType && parserType == other.parserType;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getClass(), path, fileType, parserType);
    }
}
