/*
 * A single update step run with a progress callback and reporting success; EMPTY does nothing and
 * always returns false.
 */
package com.fr.decision.update.command;

import com.fr.decision.update.info.UpdateCallBack;

public interface Command {

    Command EMPTY = new Command() {
        @Override
        public boolean execute(UpdateCallBack callBack) {

            return false;
        }
    };

    boolean execute(UpdateCallBack callBack);

}
