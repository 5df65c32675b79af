// Stand-in for the product's core class com.fr.io.base.WebInfResourceFolders: the folders that make up the resources of WEB-INF.
package com.fr.io.base;

import com.fr.workspace.WorkContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the resource folders in WEB-INF (each folder directly under it), e.g. before data is moved.
 */
public class WebInfResourceFolders {

    private WebInfResourceFolders() {
    }

    /**
     * @return the names of the folders directly under WEB-INF, sorted
     */
    public static List<String> get() {
        List<String> names = new ArrayList<String>();
        File[] files = new File(WorkContext.getCurrent().getPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        return names;
    }
}
