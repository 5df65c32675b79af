package com.fr.decision.webservice.v10.login;

/**
 * 一个请求的登录状态校验方式：是否需要校验，以及 token 从哪里取
 */
public class LoginStatusValidator {

    private boolean needCheck;

    private TokenResource tokenResource;

    public LoginStatusValidator(boolean needCheck, TokenResource tokenResource) {
        this.needCheck = needCheck;
        this.tokenResource = tokenResource;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public TokenResource getTokenResource() {
        return tokenResource;
    }

    public void setTokenResource(TokenResource tokenResource) {
        this.tokenResource = tokenResource;
    }
}
