// Stand-in for the product's core class com.fr.web.core.upload.SmartFiles: the files of a multipart upload.
package com.fr.web.core.upload;

import java.util.ArrayList;
import java.util.List;

public class SmartFiles {

    private final List<SmartFile> files = new ArrayList<SmartFile>();

    void add(SmartFile file) {
        files.add(file);
    }

    public int getCount() {
        return files.size();
    }

    /**
     * @throws IndexOutOfBoundsException for an index not below {@link #getCount()}
     */
    public SmartFile getFile(int index) {
        return files.get(index);
    }
}
