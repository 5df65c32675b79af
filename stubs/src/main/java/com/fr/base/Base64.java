// Stand-in for the product's core class com.fr.base.Base64: Base64 text of bytes and images (java.util.Base64 underneath).
package com.fr.base;

import javax.imageio.ImageIO;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 text (standard alphabet, padded) of bytes and images.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] bytes) {
        return bytes == null ? null : java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * The image written in the ImageIO format ("png", "jpg" ...) as Base64 text.
     */
    public static String encode(RenderedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out)) {
            throw new IOException("No image writer for format " + format);
        }
        return encode(out.toByteArray());
    }

    /**
     * The bytes of Base64 text (line breaks and other white space are skipped).
     */
    public static byte[] decode(String text) {
        return text == null ? null : java.util.Base64.getMimeDecoder().decode(text);
    }
}
