// Stand-in for the product's core class com.fr.base.Utils: stream copying.
package com.fr.base;

import com.fr.general.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Copies the input to the output (neither is closed).
     */
    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        IOUtils.copyBinaryTo(in, out);
    }
}
