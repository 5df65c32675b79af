// Stand-in for the product's core class com.fr.file.filetree.FileNodes: lists the platform's file tree.
package com.fr.file.filetree;

import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Lists folders of the platform's file tree, the WEB-INF folder of the web application.
 */
public class FileNodes {

    /**
     * Suffixes of the template files the platform shows, in display order: reports, then dashboards.
     */
    private static final String[] SUPPORTED_TYPES = {"cpt", "frm"};

    /**
     * @return the template file suffixes, in the order a file tree groups them
     */
    public String[] getSupportedTypes() {
        return SUPPORTED_TYPES.clone();
    }

    /**
     * @param envPath folder path relative to WEB-INF ("/" between names)
     * @return its files and folders, folders first, each by name, their env paths made from the one given;
     * empty when the folder does not exist
     */
    public FileNode[] list(String envPath) throws Exception {
        String path = envPath == null ? "" : envPath.replace('\\', '/');
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String relative = path;
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        File root = new File(WorkContext.getCurrent().getPath()).getCanonicalFile();
        File folder = (relative.isEmpty() ? root : new File(root, relative)).getCanonicalFile();
        if (!folder.getPath().startsWith(root.getPath())) {
            throw new FileNotFoundException("Outside the platform's files: " + envPath);
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return new FileNode[0];
        }
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
        FileNode[] nodes = new FileNode[files.length];
        for (int i = 0; i < files.length; i++) {
            nodes[i] = new FileNode(path.isEmpty() ? files[i].getName() : path + "/" + files[i].getName(), files[i].isDirectory());
        }
        return nodes;
    }
}
