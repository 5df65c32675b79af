/*
 * Removes a non-jar file during an update. execute first asks CommonUtils.deleteFile to remove it.
 * When that returns false, execute opens the path with a FileOutputStream, which cuts the file to
 * zero bytes or creates an empty one. Both branches return true; false comes only from an
 * exception, which is logged.
 */
package com.fr.decision.update.impl.delete;

import com.fr.decision.update.command.Command;
import com.fr.decision.update.exception.UpdateException;
import com.fr.decision.update.info.UpdateCallBack;
import com.fr.general.CommonIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.CommonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class DeleteOtherFiles implements Command {
    private String file;
    public DeleteOtherFiles(String file){
        this.file = file;
    }
    @Override
    public boolean execute(UpdateCallBack callBack) {
        FileOutputStream oldOutputStream = null;
        BufferedOutputStream buffer = null;
        try{
            File oldFile = new File(file);
            // A false result falls through to truncation, so the old contents are gone even when
            // the file cannot be removed.
            if (!CommonUtils.deleteFile(oldFile)) {
                oldOutputStream = new FileOutputStream(file);
                buffer = new BufferedOutputStream(oldOutputStream);
                return true;
            } else {
                FineLoggerFactory.getLogger().error("Updating delete files");
                return true;
            }
        }catch(Exception e){
            UpdateException exception = new UpdateException(e.getMessage() + " Delete files Exception");
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
            return false;
        }finally{
            CommonIOUtils.close(buffer);
            CommonIOUtils.close(oldOutputStream);
        }
    }
}
