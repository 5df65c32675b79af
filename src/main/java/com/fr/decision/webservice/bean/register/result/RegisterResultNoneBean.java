package com.fr.decision.webservice.bean.register.result;

/**
 * 未注册时的注册结果
 */
public class RegisterResultNoneBean extends RegisterResultBean {

    private static final long serialVersionUID = -5524542811934566011L;
}
