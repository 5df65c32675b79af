/*
 * Buffers an entire servlet response body in memory so the caller can read it back as a byte array
 * instead of sending it straight to the client. Output goes through one of two channels: a lazily
 * created writer that encodes text as UTF-8, or an inner stream that copies each byte unchanged.
 * Both feed one shared buffer, and as in the servlet contract only one of them may be obtained per
 * response. getBuffer should be called after the wrapped handler finishes, because it closes
 * whichever channel was used to push pending output into the buffer.
 */
package com.fr.decision.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 将响应内容缓存到内存中, override getWriter 和 getOutputStream
 */
public class NormalGzipResponseWrapper extends HttpServletResponseWrapper {


    /**
     * Shared by the writer and the inner stream; holds every byte produced so far.
     */
    private ByteArrayOutputStream baos = new ByteArrayOutputStream();

    private ServletOutputStream outputStream;

    private PrintWriter writer;

    public NormalGzipResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if (writer != null) {
            throw new IllegalStateException(
                    "getWriter() has already been called!");
        }
        if (outputStream == null) {
            outputStream = new GzipServletOutputStream(baos);
        }
        return outputStream;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (outputStream != null) {
            throw new IllegalStateException(
                    "getOutPutStream() has already been called!");
        }
        if (writer == null) {
            // UTF-8 is fixed here, whatever character encoding is set on the response.
            writer = new PrintWriter(new OutputStreamWriter(baos, "UTF-8"));
        }
        return writer;
    }

    /**
     * Closing the writer flushes characters still held in its encoder; without that the tail of
     * the text could be missing. Returns an empty array when neither channel was requested or when
     * flushing or closing the stream fails.
     */
    public byte[] getBuffer() {
        if (writer != null) {
            writer.close();
            return baos.toByteArray();
        } else if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                return new byte[0];
            }
            return baos.toByteArray();
        } else {
            return new byte[0];
        }
    }

    private class GzipServletOutputStream extends ServletOutputStream {

        private ByteArrayOutputStream baos;

        private boolean closed = false;

        public GzipServletOutputStream(ByteArrayOutputStream baos) {
            this.baos = baos;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void setWriteListener(WriteListener writeListener) {

        }

        public void write(int b) throws IOException {
            // Bytes written after close are dropped without any error.
            if (closed) {
                return;
            }
            baos.write(b);
        }

        public void close() throws IOException {
            closed = true;
            baos.close();
        }

        public void flush() throws IOException {
            baos.flush();
        }
    }

}
