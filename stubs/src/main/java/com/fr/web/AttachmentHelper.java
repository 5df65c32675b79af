// Stand-in for the product's core class com.fr.web.AttachmentHelper: makes, finds and removes attachments (files kept in memory by id).
package com.fr.web;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.cache.type.AttachmentScope;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Attachments are kept by {@link AttachmentSource} under a new id: the scope's value followed by a random
 * UUID, so the id tells the scope.
 */
public class AttachmentHelper {

    private AttachmentHelper() {
    }

    /**
     * @return the new attachment of the bytes
     */
    public static Attachment addAttachment(String type, String fileName, byte[] bytes, AttachmentScope scope) {
        String id = newId(scope);
        Attachment attachment = new Attachment(id, type, fileName, bytes, scope);
        AttachmentSource.putAttachment(id, attachment);
        return attachment;
    }

    /**
     * @return a new image attachment of the picture, drawn at the given size and encoded in the format (png, jpg ...)
     */
    public static Attachment addAttachment(BufferedImage image, String format, int width, int height, AttachmentScope scope) {
        BufferedImage target = image;
        if (image.getWidth() != width || image.getHeight() != height) {
            target = new BufferedImage(width, height, "png".equalsIgnoreCase(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = target.createGraphics();
            graphics.drawImage(image, 0, 0, width, height, null);
            graphics.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(target, format, out)) {
                throw new IllegalArgumentException("No image writer for " + format);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot encode image: " + e.getMessage(), e);
        }
        String id = newId(scope);
        Attachment attachment = new Attachment(id, "image", id + "." + format, out.toByteArray(), scope);
        AttachmentSource.putAttachment(id, attachment);
        return attachment;
    }

    /**
     * @return the attachment of the id, or null
     */
    public static Attachment getAttachment(String id) {
        return AttachmentSource.getAttachment(id);
    }

    public static void removeAttachment(String id) {
        AttachmentSource.removeAttachment(id);
    }

    private static String newId(AttachmentScope scope) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return scope == null ? uuid : scope.getValue() + uuid;
    }
}
