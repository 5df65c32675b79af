/*
 * Recorder for write messages, typed to WriteMessage through genericType, that submits each
 * finished message to the metric store when calculationEnd is called.
 */
package com.fr.decision.log;

import com.fr.web.core.Index;
import com.fr.web.core.MessageRecorder;

import java.nio.ByteBuffer;

public class WriteMessageRecorder extends MessageRecorder<WriteMessage> {
    /**
     * Protected, so it is created from within this package, as the activator does at startup.
     */
    protected WriteMessageRecorder() {
        super();
    }

    @Override
    protected Class<WriteMessage> genericType() {
        return WriteMessage.class;
    }

    @Override
    protected void doWrite(ByteBuffer mappedByteBuffer, WriteMessage message) {
    }

    @Override
    protected WriteMessage doRecover(byte[] data, Index index) {
        return null;
    }

    @Override
    public synchronized void write(String sessionID, WriteMessage message) {
    }

 	@Override
	public void recover() {
	}

	@Override
    public synchronized void calculationEnd(String sessionID, WriteMessage message) {
        // Synchronized like write, so submissions from different sessions run one at a time on
        // this recorder.
        getMetric().submit(message);
    }

	@Override
	protected int getMessageLength() {
		return 25600;
	}
}
