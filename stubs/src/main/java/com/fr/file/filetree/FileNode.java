// Stand-in for the product's core class com.fr.file.filetree.FileNode: a file or folder of the platform's file tree.
package com.fr.file.filetree;

/**
 * A file or folder of the platform's file tree (the WEB-INF folder), named by its path relative to that folder
 * ("env path", with "/" between names).
 */
public class FileNode {

    private final String envPath;
    private final boolean directory;

    public FileNode(String envPath, boolean directory) {
        this.envPath = envPath == null ? "" : envPath.replace('\\', '/');
        this.directory = directory;
    }

    public String getEnvPath() {
        return envPath;
    }

    public boolean isDirectory() {
        return directory;
    }

    /**
     * @return the last name of the path
     */
    public String getName() {
        int slash = envPath.lastIndexOf('/');
        return slash < 0 ? envPath : envPath.substring(slash + 1);
    }

    /**
     * @return the env path of the folder holding this node, null at the top
     */
    public String getParent() {
        int slash = envPath.lastIndexOf('/');
        return slash < 0 ? null : envPath.substring(0, slash);
    }

    /**
     * @param suffix a file extension, with or without its dot (e.g. "cpt" or ".cpt")
     * @return whether this is a file with that extension (case ignored)
     */
    public boolean isFileType(String suffix) {
        if (directory || suffix == null || suffix.isEmpty()) {
            return false;
        }
        String extension = suffix.startsWith(".") ? suffix : "." + suffix;
        return getName().toLowerCase(java.util.Locale.ROOT).endsWith(extension.toLowerCase(java.util.Locale.ROOT));
    }
}
