package com.fr.decision.webservice.v10.password.strategy.check;

import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.stable.StringUtils;

/**
 * 按密码策略检查密码强度：长度、数字、小写字母、大写字母、符号、不含用户名
 */
public class PasswordStrengthLimitBox {

    /**
     * @param password 明文密码
     * @param username 用户名
     * @return 是否满足密码策略中开启的全部强度要求
     */
    public static boolean checkPasswordStrength(String password, String username) {
        if (password == null) {
            return false;
        }
        PasswordStrategyConfig config = PasswordStrategyConfig.getInstance();
        if (config.isPasswordLengthLimit() && password.length() < config.getPasswordLength()) {
            return false;
        }
        boolean hasNumber = false;
        boolean hasLower = false;
        boolean hasCapital = false;
        boolean hasSymbol = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                hasNumber = true;
            } else if (c >= 'a' && c <= 'z') {
                hasLower = true;
            } else if (c >= 'A' && c <= 'Z') {
                hasCapital = true;
            } else if (!Character.isWhitespace(c) && !Character.isLetterOrDigit(c)) {
                hasSymbol = true;
            }
        }
        if (config.isIncludeNumbers() && !hasNumber) {
            return false;
        }
        if (config.isIncludeLowercaseLetters() && !hasLower) {
            return false;
        }
        if (config.isIncludeCapitalLetters() && !hasCapital) {
            return false;
        }
        if (config.isIncludeSymbol() && !hasSymbol) {
            return false;
        }
        return !(config.isExcludeUsername() && StringUtils.isNotEmpty(username)
                && password.toLowerCase().contains(username.toLowerCase()));
    }
}
