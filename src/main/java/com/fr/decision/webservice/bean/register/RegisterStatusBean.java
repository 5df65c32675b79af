package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.register.result.RegisterResultBean;

/**
 * 注册状态：0 未注册，1 试用（注册失败），2 已注册
 */
public class RegisterStatusBean extends BaseBean {

    private static final long serialVersionUID = 3147424560873413575L;

    private int status;

    private RegisterResultBean registerResult;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RegisterResultBean getRegisterResult() {
        return registerResult;
    }

    public void setRegisterResult(RegisterResultBean registerResult) {
        this.registerResult = registerResult;
    }
}
