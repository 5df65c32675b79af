// Stand-in for the product's core class com.fr.general.CommonIOUtils: closing, deleting and copying files.
package com.fr.general;

import com.fr.stable.StableUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Closing streams, deleting and copying files, and emptying the image cache of IOUtils.
 */
public class CommonIOUtils {

    private CommonIOUtils() {
    }

    public static void close(Closeable closeable) {
        IOUtils.close(closeable);
    }

    /**
     * Deletes the file, or the folder with everything in it. Returns whether it is gone.
     */
    public static boolean deleteFile(File file) {
        return StableUtils.deleteFile(file);
    }

    /**
     * Copies everything in the source folder into the target folder (made when missing),
     * keeping the sub-folders and replacing existing files.
     */
    public static void copyFilesInDirByPath(String sourceDir, String targetDir) throws IOException {
        File source = new File(sourceDir);
        File target = new File(targetDir);
        if (!source.isDirectory()) {
            throw new IOException("Not a folder: " + sourceDir);
        }
        copyDir(source, target);
    }

    private static void copyDir(File source, File target) throws IOException {
        if (!target.exists() && !target.mkdirs() && !target.exists()) {
            throw new IOException("Cannot create folder " + target);
        }
        File[] children = source.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDir(child, dest);
            } else {
                IOUtils.copy(child, dest);
            }
        }
    }

    /**
     * Empties the cache of images read by IOUtils.readImage; returns how many were cached.
     */
    public static int removeAllImageCache() {
        int count = IOUtils.IMAGE_CACHE.size();
        IOUtils.IMAGE_CACHE.clear();
        return count;
    }
}
