// Stand-in for the product's core class com.fr.web.core.MessageRecorder: records a message when its calculation ends, and recovers unfinished ones after a crash.
package com.fr.web.core;

import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Recorder;
import com.fr.intelli.record.scene.Metric;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * While a session's calculation runs, {@link #write} keeps its message (encoded by {@link #doWrite}, at most
 * {@link #getMessageLength()} bytes) in the crash log of the message type; {@link #calculationEnd} submits the
 * message to the metric and drops it from the log. After a crash, {@link #recover()} submits the messages left
 * in the log (decoded by {@link #doRecover}) and empties it.
 */
public abstract class MessageRecorder<T> implements Recorder {

    private final Map<String, byte[]> running = new LinkedHashMap<String, byte[]>();

    protected MessageRecorder() {
    }

    protected abstract Class<T> genericType();

    protected abstract void doWrite(ByteBuffer buffer, T message);

    protected abstract T doRecover(byte[] data, Index index);

    /**
     * @return the largest size of one encoded message in bytes
     */
    protected abstract int getMessageLength();

    /**
     * Called on a message before it is submitted at the end of its calculation.
     */
    protected void doBeforeEnd(T message) {
        // nothing unless overridden
    }

    protected Metric getMetric() {
        return MetricRegistry.getMetric();
    }

    public synchronized void write(String sessionID, T message) {
        ByteBuffer buffer = ByteBuffer.allocate(getMessageLength());
        try {
            doWrite(buffer, message);
        } catch (BufferOverflowException e) {
            FineLoggerFactory.getLogger().warn("Message of session {} is longer than {} bytes and is not kept", sessionID, getMessageLength());
            return;
        }
        running.put(sessionID, Arrays.copyOf(buffer.array(), buffer.position()));
        save();
    }

    public synchronized void calculationEnd(String sessionID, T message) {
        doBeforeEnd(message);
        getMetric().submit(message);
        if (running.remove(sessionID) != null) {
            save();
        }
    }

    @Override
    public synchronized void recover() {
        String path = logPath();
        InputStream in = ResourceIOUtils.read(path);
        if (in == null) {
            return;
        }
        try {
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(ResourceIOUtils.inputStream2Bytes(in)));
            while (true) {
                byte[] record;
                try {
                    data.readUTF();
                    record = new byte[data.readInt()];
                    data.readFully(record);
                } catch (EOFException end) {
                    break;
                }
                T message = doRecover(record, new Index());
                if (message != null) {
                    getMetric().submit(message);
                }
            }
        } catch (IOException | RuntimeException e) {
            FineLoggerFactory.getLogger().error("Crash log " + path + " can't be read: " + e.getMessage(), e);
        }
        running.clear();
        ResourceIOUtils.delete(path);
    }

    private String logPath() {
        return StoreFileConfig.getInstance().getCrashLogPath(genericType().getName());
    }

    private void save() {
        String path = logPath();
        if (running.isEmpty()) {
            ResourceIOUtils.delete(path);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (Map.Entry<String, byte[]> entry : running.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeInt(entry.getValue().length);
                out.write(entry.getValue());
            }
            out.flush();
            ResourceIOUtils.write(path, new ByteArrayInputStream(bytes.toByteArray()));
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("Crash log " + path + " can't be written: " + e.getMessage(), e);
        }
    }
}
