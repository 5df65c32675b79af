package com.fr.decision.privilege.encrpt;

/**
 * 不加密, 按原文保存
 */
public class NoPasswordValidator extends AbstractPasswordValidator {

    @Override
    public String encode(String originText) {
        return originText;
    }
}
