package com.fr.decision.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * http认证的扩展
 */
public interface HttpAuthorizeProvider extends Mutable {

    /**
     * 作用范围
     */
    enum Scope {
        /**
         * 替换http认证
         */
        REPLACE,
        /**
         * 校验http认证服务器的返回结果
         */
        CHECK
    }

    Scope scope();

    /**
     * REPLACE时调用
     *
     * @return 是否认证通过
     */
    boolean authorize(String username, String inputPassword, String savedPassword, String hashPassword);

    /**
     * CHECK时调用
     *
     * @param uuid   本次请求的标识
     * @param result 认证服务器返回的结果
     * @return 是否认证通过
     */
    boolean authorize(String uuid, String result);
}
