/*
 * Moves attachment bytes between the in-memory store reached through AttachmentHelper and files in
 * the workspace resource. saveAttach writes a newly uploaded attachment to a path and drops the
 * previous one. checkAttach rebuilds an attachment from a repository file when it is missing or
 * empty. deleteAttach removes both the file and the stored attachment. Workspace read, write and
 * delete failures are logged, not thrown.
 */
package com.fr.decision.base.util;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.cache.type.AttachmentScope;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.AttachmentHelper;
import com.fr.workspace.WorkContext;

public class AttachUtil {

    public static void saveAttach(String id, String oldId, String path) {
        saveAttach(id, oldId, path, null);
    }

    public static void saveAttach(String id, String oldId, String path, String oldPath) {
        // An unchanged id means nothing new was uploaded, so the stored file and old attachment
        // are left alone.
        if (StringUtils.equals(id, oldId)) {
            return;
        }
        Attachment attachment = AttachmentHelper.getAttachment(id);
        if (attachment != null) {
            byte[] data = attachment.getBytes();
            if (!ArrayUtils.isEmpty(data)) {
                try {
                    WorkContext.getWorkResource().write(path, data);
                    // The old file is deleted only after the new write succeeded, because an
                    // exception from write jumps past this line to the catch.
                    if (StringUtils.isNotEmpty(oldPath)){
                        WorkContext.getWorkResource().delete(oldPath);
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                // Runs even when the write failed, since the catch only logs; the old attachment
                // is dropped whenever the new one has bytes.
                if (StringUtils.isNotEmpty(oldId)) {
                    AttachmentHelper.removeAttachment(oldId);
                }
            }
        }
    }

    public static void checkAttach(String id, String repoId, String path, String type) {
        if  (StringUtils.isEmpty(id)) {
            return;
        }
        // The file is read from repoId joined with path, but the rebuilt attachment is registered
        // with path alone.
        String fullPath = StableUtils.pathJoin(new String[]{repoId, path});
        Attachment attachment = AttachmentHelper.getAttachment(id);
        if (attachment != null) {
            byte[] attachBytes = attachment.getBytes();
            // An attachment that exists but holds no bytes is refilled from the file under the
            // same id.
            if (attachBytes == null || attachBytes.length <= 0) {
                try {
                    if (StringUtils.isNotEmpty(fullPath)) {
                        byte[] bytes = WorkContext.getWorkResource().readFully(fullPath);
                        if (!ArrayUtils.isEmpty(bytes)) {
                            AttachmentSource.putAttachment(id, AttachmentHelper.addAttachment(type, path, bytes, AttachmentScope.DEFAULT));
                        }
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }

            }
        } else {
            try {
                if (StringUtils.isEmpty(fullPath)) {
                    return;
                }
                byte[] fully = WorkContext.getWorkResource().readFully(fullPath);
                if (ArrayUtils.isEmpty(fully)) {
                    return;
                }
                AttachmentSource.putAttachment(id, AttachmentHelper.addAttachment(type, path, fully, AttachmentScope.DEFAULT));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

    }


    /**
     * Same as checkAttach with the attachment type fixed to image.
     */
    public static void checkImage(String id, String repositoryIcons, String path) {
        checkAttach(id, repositoryIcons, path, "image");
    }


    public static void deleteAttach(String attach, String file) {
        // Nothing happens without an attachment id; if the file delete fails it is logged and the
        // attachment is still removed.
        if (!StringUtils.isNotEmpty(attach)){
            return;
        }
        try {
            WorkContext.getWorkResource().delete(file);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        AttachmentHelper.removeAttachment(attach);
    }
}
