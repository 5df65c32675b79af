// Stand-in for the product's core interface com.fr.io.repository.ResourceRepository: a store of the platform's resource files.
package com.fr.io.repository;

import com.fr.io.base.exception.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A store of resource files, reached by paths relative to its root.
 */
public interface ResourceRepository {

    /**
     * @return the name the repository is installed under
     */
    String getRepoName();

    /**
     * @return the kind of storage (e.g. LOCAL)
     */
    String getIdentity();

    boolean isDirectory(String path);

    /**
     * @return whether a new empty file was made
     */
    boolean createFile(String path) throws IOException;

    void write(String path, InputStream in) throws IOException;

    InputStream read(String path) throws IOException;

    boolean delete(String path);

    /**
     * @return the attributes of the entry at the path
     * @throws ConnectionException when the storage can't be reached
     */
    BasicFileAttributes getEntry(String path) throws ConnectionException;
}
