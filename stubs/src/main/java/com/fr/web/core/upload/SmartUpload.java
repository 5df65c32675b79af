// Stand-in for the product's core class com.fr.web.core.upload.SmartUpload: parses a multipart/form-data upload.
package com.fr.web.core.upload;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the parts of a multipart/form-data request: the files, and the other fields as text, parsed from
 * the request stream (the servlet has no multipart configuration, so the container leaves it). The text
 * fields are kept in the request attribute {@link #FIELDS}, where
 * {@link com.fr.web.utils.WebUtils#getHTTPRequestParameter} finds them.
 */
public class SmartUpload {

    /** request attribute holding the text fields (Map of name to value) of the parsed upload */
    public static final String FIELDS = SmartUpload.class.getName() + ".fields";

    /** the largest body read: 200 MB */
    private static final long MAX_BODY = 200L * 1024 * 1024;

    private HttpServletRequest request;

    private final SmartFiles files = new SmartFiles();

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void initialize(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
    }

    /**
     * Parses the request body.
     *
     * @throws IOException when the request is no multipart request or its body can't be read
     */
    public void upload() throws IOException, ServletException {
        if (request == null) {
            throw new IllegalStateException("initialize first");
        }
        String contentType = request.getContentType();
        if (contentType == null || !contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/")) {
            throw new IOException("Not a multipart request: " + contentType);
        }
        String boundary = parameter(contentType, "boundary");
        if (boundary == null) {
            throw new IOException("No boundary in " + contentType);
        }
        parse(readBody(request.getInputStream()), ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        request.setAttribute(FIELDS, fields);
    }

    public SmartFiles getFiles() {
        return files;
    }

    private void parse(byte[] body, byte[] delimiter) throws IOException {
        int start = indexOf(body, delimiter, 0);
        if (start < 0) {
            throw new IOException("Malformed multipart body");
        }
        while (true) {
            int pos = start + delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return;
            }
            pos = skipLineEnd(body, pos);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headerEnd < 0) {
                throw new IOException("Malformed multipart part");
            }
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int next = indexOf(body, delimiter, contentStart);
            if (next < 0) {
                throw new IOException("Unterminated multipart part");
            }
            int contentEnd = next;
            if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
                contentEnd -= 2;
            }
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            addPart(headers, content);
            start = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String disposition = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
            if ("content-disposition".equals(name)) {
                disposition = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String field = parameter(disposition, "name");
        String fileName = parameter(disposition, "filename");
        if (fileName != null && fileName.length() > 0) {
            files.add(new SmartFile(field, baseName(fileName), content));
        } else if (field != null) {
            fields.put(field, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String parameter(String header, String name) {
        for (String item : header.split(";")) {
            String part = item.trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = part.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static String baseName(String fileName) {
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return slash >= 0 ? fileName.substring(slash + 1) : fileName;
    }

    private static int skipLineEnd(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            total += n;
            if (total > MAX_BODY) {
                throw new IOException("Upload larger than " + MAX_BODY + " bytes");
            }
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
