// Stand-in for the product's core class com.fr.cache.AttachmentSource: the in-memory store of attachments by id.
package com.fr.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps attachments in memory by id until they are removed. Files that must outlive a restart
 * are written to the workspace by their users (see AttachUtil), which rebuild the attachment
 * from there.
 */
public class AttachmentSource {

    private static final Map<String, Attachment> ATTACHMENTS = new ConcurrentHashMap<String, Attachment>();

    private AttachmentSource() {
    }

    public static Attachment getAttachment(String id) {
        return id == null ? null : ATTACHMENTS.get(id);
    }

    public static void putAttachment(String id, Attachment attachment) {
        if (id == null) {
            throw new IllegalArgumentException("attachment id should not be null");
        }
        if (attachment == null) {
            ATTACHMENTS.remove(id);
        } else {
            ATTACHMENTS.put(id, attachment);
        }
    }

    public static void removeAttachment(String id) {
        if (id != null) {
            ATTACHMENTS.remove(id);
        }
    }
}
