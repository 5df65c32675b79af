// Stand-in for the product's core class com.fr.io.base.ResourcePaths: folders outside WEB-INF that the resource repository may reach.
package com.fr.io.base;

import com.fr.workspace.WorkContext;

import java.io.File;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Folders (backup, update, ...) that files of the resource repository may lie in besides WEB-INF.
 * A relative folder is taken relative to WEB-INF.
 */
public class ResourcePaths {

    private static final Set<Path> PATHS = new CopyOnWriteArraySet<Path>();

    private ResourcePaths() {
    }

    public static void register(String path) {
        if (path != null && path.trim().length() > 0) {
            PATHS.add(toPath(path));
        }
    }

    public static void unregister(String path) {
        if (path != null && path.trim().length() > 0) {
            PATHS.remove(toPath(path));
        }
    }

    /**
     * @return whether the file lies in one of the registered folders
     */
    public static boolean isRegistered(File file) {
        Path target = file.getAbsoluteFile().toPath().normalize();
        for (Path path : PATHS) {
            if (target.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    private static Path toPath(String path) {
        File file = new File(path.trim());
        if (!file.isAbsolute()) {
            file = new File(WorkContext.getCurrent().getPath(), path.trim());
        }
        return file.getAbsoluteFile().toPath().normalize();
    }
}
