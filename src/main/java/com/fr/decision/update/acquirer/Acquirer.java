/*
 * Contract for an update-script runner: prepare sets up the engine, then execute evaluates a
 * script and turns its result into a FinallyObject. The constants are the keys used to read that
 * result.
 */
package com.fr.decision.update.acquirer;

import com.fr.decision.update.data.FinallyObject;

public interface Acquirer {
    static final String TYPE_SOURCE = "source";
    static final String TYPE_TARGET = "target";
    static final String OPERATE_ADD = "add";
    static final String OPERATE_MODIFY = "modify";
    /**
     * The delete key is "deletes", plural, unlike "add" and "modify".
     */
    static final String OPERATE_DELETE = "deletes";

    /**
     * 前置条件，对脚本引擎进行初始化
     */
    void prepare();

    /**
     * 调用接口去执行脚本，并构造出FinallyObject
     *
     * @param result 脚本
     * @return FinallyObject
     * @throws IllegalStateException 异常
     */
    FinallyObject execute(String result) throws IllegalStateException;
}
