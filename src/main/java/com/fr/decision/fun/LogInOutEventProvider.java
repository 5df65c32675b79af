package com.fr.decision.fun;

import com.fr.decision.webservice.login.LogInOutResultInfo;
import com.fr.stable.fun.mark.Mutable;

/**
 * 登录、登出事件
 */
public interface LogInOutEventProvider extends Mutable {

    void loginAction(LogInOutResultInfo result);

    /**
     * @return 登出后跳转的地址，为空时使用默认的登录页
     */
    String logoutAction(LogInOutResultInfo result);
}
