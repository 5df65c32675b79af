/*
 * Copies a source path to a target path as one update step. A directory source has its files
 * copied through CommonIOUtils by path; any other source goes through IOUtils.copy as a single
 * file. Either way, success is logged and true is returned. Any exception is logged and gives
 * false, which stops the command group.
 */
package com.fr.decision.update.impl;

import com.fr.decision.update.command.Command;
import com.fr.decision.update.exception.UpdateException;
import com.fr.decision.update.info.UpdateCallBack;
import com.fr.general.CommonIOUtils;
import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.io.IOException;

public class RemoveCommand implements Command {

    private String source;
    private String target;

    public RemoveCommand(String source, String target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public boolean execute(UpdateCallBack callBack) {
        try {
            File src = new File(source);
            File tar = new File(target);
            if (src.isDirectory()) {
                CommonIOUtils.copyFilesInDirByPath(source, target);
                FineLoggerFactory.getLogger().error("Updating move " + target);
                return true;
            }
            IOUtils.copy(src, tar);
            FineLoggerFactory.getLogger().error("Updating move " + target);
            return true;
        } catch (IOException e) {
            UpdateException exception = new UpdateException("Move files error " + e.getMessage());
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
            return false;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }
}
