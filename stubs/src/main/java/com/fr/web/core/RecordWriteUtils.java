// Stand-in for the product's core class com.fr.web.core.RecordWriteUtils: writes the fields of a message record to a buffer.
package com.fr.web.core;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Fields are written big-endian: an int, a long, or a string as its UTF-8 length (-1 for null) and bytes.
 */
public class RecordWriteUtils {

    private RecordWriteUtils() {
    }

    public static void writeInt(ByteBuffer buffer, int value) {
        buffer.putInt(value);
    }

    public static void writeLong(ByteBuffer buffer, long value) {
        buffer.putLong(value);
    }

    public static void writeString(ByteBuffer buffer, String value) {
        if (value == null) {
            buffer.putInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
    }

    /**
     * Writes at most the first limit characters of the string.
     */
    public static void writeStringLimit(ByteBuffer buffer, String value, int limit) {
        writeString(buffer, value != null && value.length() > limit ? value.substring(0, limit) : value);
    }
}
