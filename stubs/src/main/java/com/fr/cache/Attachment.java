// Stand-in for the product's core class com.fr.cache.Attachment: an uploaded file kept by id.
package com.fr.cache;

import com.fr.cache.type.AttachmentScope;

/**
 * An uploaded file (or generated image) kept in memory by id: its type (for example "image"),
 * file name, bytes and scope.
 */
public class Attachment {

    private final String id;
    private final String type;
    private final String filename;
    private final byte[] bytes;
    private final AttachmentScope scope;

    public Attachment(String id, String type, String filename, byte[] bytes, AttachmentScope scope) {
        this.id = id;
        this.type = type;
        this.filename = filename;
        this.bytes = bytes;
        this.scope = scope;
    }

    public String getID() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
