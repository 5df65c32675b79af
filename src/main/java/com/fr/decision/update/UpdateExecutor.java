/*
 * Singleton that runs a product update in order: take a backup, then run the update command, and
 * roll back from the backup if the command reports failure or throws. The temporary assist/envLib
 * directory is deleted whatever the outcome. The method returns true only when both the backup and
 * the update succeed.
 */
package com.fr.decision.update;

import com.fr.decision.update.backup.Recover;
import com.fr.decision.update.backup.RecoverHandler;
import com.fr.decision.update.command.Command;
import com.fr.decision.update.command.CommandHandler;
import com.fr.decision.update.exception.UpdateException;
import com.fr.decision.update.info.UpdateCallBack;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;

/**
 * 更新执行器
 */
public class UpdateExecutor {

    private final static UpdateExecutor INSTANCE = new UpdateExecutor();

    private Command updateHandler = CommandHandler.getInstance();
    private Recover recoverHandler = RecoverHandler.getInstance();

    private UpdateExecutor() {

    }

    public static UpdateExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * 主要更新流程 ： 备份数据 => 更新数据  => 删除刚解压的无用文件
     */
    public boolean execute(UpdateCallBack callBack) {
        // Built before the try block so the finally block can delete the same path on every exit.
        String dir = StableUtils.pathJoin("assist", "envLib");
        boolean backedUp = false;
        try{
            // A failed backup returns before any update step runs, so there is nothing to roll
            // back.
            if (!recoverHandler.backup()) {
                return false;
            }
            // Marks that a backup now exists; the catch block relies on this flag to decide
            // whether recovery is possible.
            backedUp = true;
            if (!updateHandler.execute(callBack)) {
                //更新失败回滚
                recoverHandler.recover();
                return false;
            }
            return true;
        }catch (Exception e){
        	UpdateException exception = new UpdateException(e.getMessage());
        	FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
        	// Rollback runs only when the backup finished; if backup itself threw, there is
        	// nothing to restore.
        	if (backedUp) {
        		//更新异常回滚
        		recoverHandler.recover();
        	}
        }finally {
        	// Runs on success, on reported failure and after an exception alike, so the unpacked
        	// files never remain.
        	ResourceIOUtils.delete(dir);
        }
        // Reached only after an exception was caught and logged.
        return false;
    }
}
