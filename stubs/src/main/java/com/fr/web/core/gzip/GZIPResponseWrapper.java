// Stand-in for the product's core class com.fr.web.core.gzip.GZIPResponseWrapper: a response whose body is gzip-compressed.
package com.fr.web.core.gzip;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses what is written to the response with gzip (Content-Encoding: gzip). {@link #finishResponse()}
 * ends the compressed stream; it must be called when the body is written.
 */
public class GZIPResponseWrapper extends HttpServletResponseWrapper {

    private GZIPServletOutputStream stream;

    private PrintWriter writer;

    public GZIPResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if (writer != null) {
            throw new IllegalStateException("getWriter() was called already");
        }
        return stream();
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            if (stream != null) {
                throw new IllegalStateException("getOutputStream() was called already");
            }
            String charset = getCharacterEncoding();
            writer = new PrintWriter(new OutputStreamWriter(stream(), charset == null ? "UTF-8" : charset));
        }
        return writer;
    }

    @Override
    public void setContentLength(int len) {
        // the compressed length differs; the container sends the body chunked
    }

    @Override
    public void setContentLengthLong(long len) {
        // the compressed length differs; the container sends the body chunked
    }

    @Override
    public void flushBuffer() throws IOException {
        if (writer != null) {
            writer.flush();
        }
        if (stream != null) {
            stream.flush();
        }
        super.flushBuffer();
    }

    /**
     * Ends the compressed body and flushes it to the client.
     */
    public void finishResponse() throws IOException {
        if (writer != null) {
            writer.close();
        } else if (stream != null) {
            stream.close();
        }
    }

    private GZIPServletOutputStream stream() throws IOException {
        if (stream == null) {
            HttpServletResponse response = (HttpServletResponse) getResponse();
            response.setHeader("Content-Encoding", "gzip");
            response.addHeader("Vary", "Accept-Encoding");
            stream = new GZIPServletOutputStream(response.getOutputStream());
        }
        return stream;
    }

    private static final class GZIPServletOutputStream extends ServletOutputStream {

        private final ServletOutputStream target;

        private final GZIPOutputStream gzip;

        private boolean closed;

        GZIPServletOutputStream(ServletOutputStream target) throws IOException {
            this.target = target;
            this.gzip = new GZIPOutputStream(target);
        }

        @Override
        public void write(int b) throws IOException {
            gzip.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            gzip.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            if (!closed) {
                gzip.flush();
            }
        }

        @Override
        public void close() throws IOException {
            if (!closed) {
                closed = true;
                gzip.finish();
                target.flush();
            }
        }

        @Override
        public boolean isReady() {
            return target.isReady();
        }

        @Override
        public void setWriteListener(WriteListener listener) {
            target.setWriteListener(listener);
        }
    }
}
