package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 插件提供的登录校验：校验通过即可登录
 */
public interface AccessProvider extends Mutable {

    /**
     * @param username   用户名
     * @param password   密码
     * @param thirdToken 第三方令牌
     * @return 是否允许登录
     */
    boolean access(String username, String password, String thirdToken);
}
