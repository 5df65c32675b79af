/*
 * Turns a FinallyObject's collected add, modify and delete entries into one CommandGroup of steps.
 * Downloads come first, then copies from the modify items, then deletions. Because the group stops
 * at the first step that returns false, a failed download keeps every later copy and delete from
 * running. All download steps share one UpdateProcessBean, so progress counts run across files.
 */
package com.fr.decision.update.command;

import com.fr.decision.update.data.FinallyObject;
import com.fr.decision.update.exception.UpdateException;
import com.fr.decision.update.impl.AddCommand;
import com.fr.decision.update.impl.RemoveCommand;
import com.fr.decision.update.impl.delete.DeleteJars;
import com.fr.decision.update.impl.delete.DeleteOtherFiles;
import com.fr.decision.update.info.UpdateProcessBean;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class CommandFactory {

    private CommandFactory() {
    }

    /**
     * 合并并创建为一个指令
     *
     * @param finallyObject 最终对象
     * @return Command
     */
    public static Command build(FinallyObject finallyObject) {

        // One progress bean is shared by every AddCommand built below. Only the add count is set
        // as totalFiles, so modify and delete steps are not counted in the progress.
        UpdateProcessBean bean = new UpdateProcessBean();

        List<Command> commandList = new ArrayList<Command>();
        CommandGroup commands = new CommandGroup(commandList);
        if (finallyObject.getItemsForAdd() != null) {
            int length = finallyObject.getItemsForAdd().length;
            bean.setTotalFiles(length);
            for (int i = 0; i < length; i++) {
                // Each item's source is used as the download URL and its target as the local file
                // path written by AddCommand.
                Command command = new AddCommand(finallyObject.getItemsForAdd()[i].getSource(), finallyObject.getItemsForAdd()[i].getTarget(), bean);
                commands.addCommands(command);
            }
        }

        if (finallyObject.getItemsForModify() != null) {
            int length = finallyObject.getItemsForModify().length;
            for (int i = 0; i < length; i++) {
                Command command = new RemoveCommand(finallyObject.getItemsForModify()[i].getSource(), finallyObject.getItemsForModify()[i].getTarget());
                commands.addCommands(command);
            }
        }

        if (finallyObject.getFilesForDelete() != null) {
            String[] fileList = finallyObject.getFilesForDelete();
            for (String file : fileList) {
                commands.addCommands(buildDeleteCommand(file));
            }
        }

        return commands;

    }

    /**
     * 删除文件
     *
     * @param file 文件路径
     * @return Command
     */
    private static Command buildDeleteCommand(String file) {

        // The default stays EMPTY when the suffix check throws, for example on a null path;
        // because EMPTY returns false, the group then fails at this step.
        Command command = Command.EMPTY;

        try {

            if (file.endsWith(".jar")) {
                command = new DeleteJars(file);
            } else {
                command = new DeleteOtherFiles(file);
            }
        } catch (Exception e) {
            UpdateException exception = new UpdateException(e.getMessage() + "get file postfix error");
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
        }

        return command;

    }
}
