/*
 * Session-timeout error for sessions released by the Intelli release mechanism. errorReason asks
 * localeKey for the reason, the solution key is the shared session-end one, and the error code is
 * 12400004.
 */
package com.fr.decision.system.session;

import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.stable.StringUtils;
import com.fr.web.session.TimeoutSessionException;

public class TimeoutIntelliSessionException extends TimeoutSessionException {

    private static final long serialVersionUID = 8916853837081653842L;

    @Override
    public String errorReason() {
        return localeKey();
    }

    @Override
    public String errorSolution() {
        return "Dec-Session_End_Solution";
    }

    @Override
    public String errorCode() {
        return "12400004";
    }

    /**
     * 获取智能释放类型的session过期的错误提示信息
     *
     * @return 错误提示信息
     */
    private String localeKey() {
        // The configured message is read again on each call, so a change to IntelliReleaseConfig
        // shows up in the next error.
        String reason = IntelliReleaseConfig.getInstance().getMessage();

        // An empty configured message falls back to the memory-full key, so errorReason never
        // returns empty text.
        if (StringUtils.isEmpty(reason)) {
            reason = "Dec-Memory_Full_Delete_Session";
        }

        return reason;
    }
}
