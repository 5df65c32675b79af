// Stand-in for the product's core local repository: resource files in a folder of the local disk.
package com.fr.io.repository;

import com.fr.io.base.exception.ConnectionException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A repository whose files lie under a folder of the local disk; paths (with or without a leading "/")
 * are taken relative to that folder and can't leave it.
 */
public class LocalResourceRepository implements ResourceRepository {

    public static final String IDENTITY = "LOCAL";

    private final String repoName;

    private final File root;

    public LocalResourceRepository(String repoName, File root) {
        this.repoName = repoName;
        this.root = root.getAbsoluteFile().toPath().normalize().toFile();
    }

    @Override
    public String getRepoName() {
        return repoName;
    }

    @Override
    public String getIdentity() {
        return IDENTITY;
    }

    @Override
    public boolean isDirectory(String path) {
        return resolve(path).isDirectory();
    }

    @Override
    public boolean createFile(String path) throws IOException {
        File file = resolve(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        return file.createNewFile();
    }

    @Override
    public void write(String path, InputStream in) throws IOException {
        try {
            File file = resolve(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create folder " + parent);
            }
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }

    @Override
    public InputStream read(String path) throws IOException {
        return Files.newInputStream(resolve(path).toPath());
    }

    @Override
    public boolean delete(String path) {
        File file = resolve(path);
        return !file.exists() || file.delete();
    }

    @Override
    public BasicFileAttributes getEntry(String path) throws ConnectionException {
        if (!root.isDirectory()) {
            throw new ConnectionException("Repository folder " + root + " can't be reached", null);
        }
        try {
            return Files.readAttributes(resolve(path).toPath(), BasicFileAttributes.class);
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage(), e);
        }
    }

    private File resolve(String path) {
        String relative = path == null ? "" : path.replace('\\', '/');
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        File file = new File(root, relative).toPath().normalize().toFile();
        if (!file.toPath().startsWith(root.toPath())) {
            throw new IllegalArgumentException("Path " + path + " leaves the repository " + repoName);
        }
        return file;
    }
}
