// Stand-in for the product's core class com.fr.workspace.resource.WorkResource: files relative to the WEB-INF folder.
package com.fr.workspace;

import com.fr.io.utils.ResourceIOUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads, writes and deletes files of the work place; paths are relative to the WEB-INF folder
 * (see {@link ResourceIOUtils} for how a path is resolved).
 */
public class WorkResource {

    WorkResource() {
    }

    public void write(String path, byte[] data) throws IOException {
        if (!ResourceIOUtils.tryWrite(path, new ByteArrayInputStream(data == null ? new byte[0] : data))) {
            throw new IOException("Cannot write " + ResourceIOUtils.getRealPath(path));
        }
    }

    public InputStream openStream(String path) throws IOException {
        InputStream in = ResourceIOUtils.read(path);
        if (in == null) {
            throw new FileNotFoundException(ResourceIOUtils.getRealPath(path));
        }
        return in;
    }

    public byte[] readFully(String path) throws IOException {
        return ResourceIOUtils.inputStream2Bytes(openStream(path));
    }

    /**
     * Deletes a file; a folder only when it is empty (a path naming a folder holding files deletes nothing).
     */
    public boolean delete(String path) {
        if (ResourceIOUtils.isDirectory(path) && ResourceIOUtils.list(path).length > 0) {
            return false;
        }
        return ResourceIOUtils.delete(path);
    }
}
