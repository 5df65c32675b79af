package com.fr.decision.update.exception;

/**
 * 更新过程中的异常
 */
public class UpdateException extends Exception {

    private static final long serialVersionUID = 5069372372785312413L;

    public UpdateException(String message) {
        super(message);
    }

    /**
     * @return 异常信息
     */
    public String getErrorMessage() {
        return getMessage();
    }
}
