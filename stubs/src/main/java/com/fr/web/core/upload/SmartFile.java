// Stand-in for the product's core class com.fr.web.core.upload.SmartFile: one file of a multipart upload.
package com.fr.web.core.upload;

/**
 * A file sent in a multipart/form-data request: the form field it came in, its file name and bytes.
 */
public class SmartFile {

    private final String fieldName;

    private final String fileName;

    private final byte[] bytes;

    SmartFile(String fieldName, String fileName, byte[] bytes) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.bytes = bytes;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * @return the name of the file, without the folders some browsers send
     */
    public String getFileName() {
        return fileName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
