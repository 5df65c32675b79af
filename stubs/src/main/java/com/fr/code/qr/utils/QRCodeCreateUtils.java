// Stand-in for the product's core class com.fr.code.qr.utils.QRCodeCreateUtils: draws a QR code image of a text (zxing underneath).
package com.fr.code.qr.utils;

import com.fr.code.qr.QRCode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

/**
 * Draws a QR code image (black on white, RGB so that any image format can take it) of a text.
 */
public class QRCodeCreateUtils {

    private static final int MODULE_SIZE = 3;

    private static final int QUIET_ZONE = 4;

    private QRCodeCreateUtils() {
    }

    /**
     * The QR code of the text's UTF-8 bytes at the version (error correction 'M').
     *
     * @throws IllegalArgumentException when the text does not fit the version
     */
    public static BufferedImage getQRCodeBufferdImage(String content, int version) {
        QRCode qrcode = new QRCode();
        qrcode.setQrcodeErrorCorrect('M');
        qrcode.setQrcodeEncodeMode('B');
        qrcode.setQrcodeVersion(version);
        boolean[][] modules = qrcode.calQrcode(content.getBytes(StandardCharsets.UTF_8));
        int size = (modules.length + 2 * QUIET_ZONE) * MODULE_SIZE;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, size, size);
            g.setColor(Color.BLACK);
            for (int x = 0; x < modules.length; x++) {
                for (int y = 0; y < modules[x].length; y++) {
                    if (modules[x][y]) {
                        g.fillRect((x + QUIET_ZONE) * MODULE_SIZE, (y + QUIET_ZONE) * MODULE_SIZE, MODULE_SIZE, MODULE_SIZE);
                    }
                }
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}
