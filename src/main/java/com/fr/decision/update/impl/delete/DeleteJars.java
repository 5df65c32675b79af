/*
 * Empties a jar at a given path during an update. execute opens the file for writing, which
 * truncates it, then wraps the stream in a JarOutputStream that has no entries, and closes both.
 * The file keeps only what that stream writes when it is closed. execute returns true on success,
 * and false after logging the cause when opening the file fails.
 */
package com.fr.decision.update.impl.delete;

import com.fr.decision.update.command.Command;
import com.fr.decision.update.exception.UpdateException;
import com.fr.decision.update.info.UpdateCallBack;
import com.fr.general.CommonIOUtils;
import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarOutputStream;

public class DeleteJars implements Command {

    private String file;

    public DeleteJars(String file) {
        this.file = file;
    }

    @Override
    public boolean execute(UpdateCallBack callBack) {
        FileOutputStream oldOutputStream = null;
        JarOutputStream jar = null;
        try {
            File oldFile = new File(file);
            oldOutputStream = new FileOutputStream(oldFile);
            jar = new JarOutputStream(oldOutputStream);//delete jar
            FineLoggerFactory.getLogger().error("Updating delete jar");
            return true;
        } catch (Exception e) {
            UpdateException exception = new UpdateException("write jar error " + e.getMessage());
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
            return false;
        } finally {
            CommonIOUtils.close(jar);
            CommonIOUtils.close(oldOutputStream);
        }
    }
}
