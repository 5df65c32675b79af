// Stand-in for the product's core interface com.fr.stable.fun.MemoryAlarmProcessor: holds back requests while memory runs short.
package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Checks a request against the memory state and, while memory runs short, answers it itself.
 */
public interface MemoryAlarmProcessor {

    /**
     * The processor used while the memory alarm is off: it never holds back a request.
     */
    MemoryAlarmProcessor EMPTY = new MemoryAlarmProcessor() {
        @Override
        public boolean doSessionCheck(HttpServletRequest request, HttpServletResponse response) {
            return false;
        }
    };

    /**
     * @return true when the request was answered here (held back) and must not go on
     */
    boolean doSessionCheck(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
