// Stand-in for the product's core class com.fr.code.qr.QRCode: computes QR code modules (hands on to zxing).
package com.fr.code.qr;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * Computes the modules of a QR code of a fixed version and error correction level for given
 * bytes, through zxing. calQrcode fails when the bytes do not fit the version.
 */
public class QRCode {

    private char errorCorrect = 'M';
    private char encodeMode = 'B';
    private int version = 1;

    /**
     * The error correction level: 'L', 'M', 'Q' or 'H'.
     */
    public void setQrcodeErrorCorrect(char level) {
        this.errorCorrect = level;
    }

    /**
     * The encoding mode; 'B' (bytes) is the one supported.
     */
    public void setQrcodeEncodeMode(char mode) {
        this.encodeMode = mode;
    }

    /**
     * The version (1 to 40): the size of the symbol.
     */
    public void setQrcodeVersion(int version) {
        this.version = version;
    }

    /**
     * The modules for the bytes, indexed [x][y]; true for a dark module.
     *
     * @throws IllegalArgumentException when the bytes do not fit the version, or the mode is not 'B'
     */
    public boolean[][] calQrcode(byte[] content) {
        if (encodeMode != 'B') {
            throw new IllegalArgumentException("Unsupported QR encode mode: " + encodeMode);
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
        hints.put(EncodeHintType.QR_VERSION, version);
        try {
            // ISO-8859-1 maps each byte to one char, so byte mode carries the bytes unchanged
            com.google.zxing.qrcode.encoder.QRCode code = Encoder.encode(
                    new String(content, StandardCharsets.ISO_8859_1), level(errorCorrect), hints);
            ByteMatrix matrix = code.getMatrix();
            boolean[][] out = new boolean[matrix.getWidth()][matrix.getHeight()];
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    out[x][y] = matrix.get(x, y) == 1;
                }
            }
            return out;
        } catch (WriterException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    static ErrorCorrectionLevel level(char c) {
        switch (Character.toUpperCase(c)) {
            case 'L':
                return ErrorCorrectionLevel.L;
            case 'Q':
                return ErrorCorrectionLevel.Q;
            case 'H':
                return ErrorCorrectionLevel.H;
            default:
                return ErrorCorrectionLevel.M;
        }
    }
}
