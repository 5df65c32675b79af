// Stand-in for the product's core class com.fr.web.core.RecordReadUtils: reads the fields of a message record written by RecordWriteUtils.
package com.fr.web.core;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class RecordReadUtils {

    private static final int INT_BYTES = 4;

    private static final int LONG_BYTES = 8;

    private RecordReadUtils() {
    }

    public static int readInt(byte[] record, Index index) {
        return ByteBuffer.wrap(record, index.move(INT_BYTES), INT_BYTES).getInt();
    }

    public static long readLong(byte[] record, Index index) {
        return ByteBuffer.wrap(record, index.move(LONG_BYTES), LONG_BYTES).getLong();
    }

    public static String readString(byte[] record, Index index) {
        int length = readInt(record, index);
        if (length < 0) {
            return null;
        }
        return new String(record, index.move(length), length, StandardCharsets.UTF_8);
    }
}
