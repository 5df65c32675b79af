/*
 * Registers recorders for execute and write messages in the recorder factory when the module
 * starts, then asks each recorder that has a crash log path to recover, and removes both
 * registrations when the module stops.
 */
package com.fr.decision.log;

import com.fr.intelli.record.Recorder;
import com.fr.intelli.record.RecorderFactory;
import com.fr.module.Activator;
import com.fr.web.core.StoreFileConfig;

import java.util.Map;

/**
 * Activator of the recorder
 *
 */
public class MessageRecorderActivator extends Activator {

    @Override
    public void start() {
        RecorderFactory.register(ExecuteMessage.class.getName(), new ExecuteMessageRecorder());
        RecorderFactory.register(WriteMessage.class.getName(), new WriteMessageRecorder());
        // Recovery runs after registration so that getByType can find the two recorders just
        // added; a type with no registered recorder returns null and is skipped.
        Map<String, String> files = StoreFileConfig.getInstance().getAllCrashLogPath();
        for (String type : files.keySet()) {
            Recorder recorder = RecorderFactory.getByType(type);
            if (recorder != null) {
                recorder.recover();
            }
        }
    }

    @Override
    public void stop() {
        RecorderFactory.unregister(ExecuteMessage.class.getName());
        RecorderFactory.unregister(WriteMessage.class.getName());
    }
}
