/*
 * Runs a list of commands in order as one command, stopping at the first that fails.
 */
package com.fr.decision.update.command;

import com.fr.decision.update.exception.UpdateException;
import com.fr.decision.update.info.UpdateCallBack;
import com.fr.log.FineLoggerFactory;

import java.util.List;

public class CommandGroup implements Command {

    private List<Command> commands;

    public CommandGroup(List<Command> commands) {
        // Keeps the given list itself rather than a copy, so addCommands appends to the caller's
        // list.
        this.commands = commands;
    }

    public void addCommands(Command command) {
        commands.add(command);
    }

    @Override
    public boolean execute(UpdateCallBack callBack) {
        // An empty list returns true. A false result or any exception from a step ends the run at
        // once with false, and steps already done are not undone.
        try {
            for (Command command : commands) {
                if (!command.execute(callBack)) {
                    return false;
                }
            }
        } catch (Exception e) {
            UpdateException exception = new UpdateException(e.getMessage() + "execute error in group");
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
            return false;
        }

        return true;

    }
}
