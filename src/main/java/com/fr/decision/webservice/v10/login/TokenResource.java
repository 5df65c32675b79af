/*
 * Resolves a login token from an HTTP request in one of two lookup orders. HEADER reads the cookie
 * first only when the server config enables cookie tokens, then tries the request header, then the
 * request parameter. COOKIE runs HEADER first and falls back to the cookie only if nothing was
 * found.
 */
package com.fr.decision.webservice.v10.login;

import com.fr.base.ServerConfig;
import com.fr.data.NetworkHelper;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * token得取方式
 */
public enum TokenResource {

    HEADER {
        @Override
        public String getToken(HttpServletRequest request) {
            String token = StringUtils.EMPTY;
            /**
             * 开启从cookie获取token时优先从cookie中获取
             */
            if (ServerConfig.getInstance().isTokenFromCookie()) {
                token = NetworkHelper.getTokenFromCookie(request);
                if (!StringUtils.isEmpty(token)) {
                    return token;
                }
            }

            // 先从请求头获取，取不到再从请求参数获取
            token = NetworkHelper.getTokenFromHeader(request);
            return StringUtils.isEmpty(token) ? NetworkHelper.getTokenFromParameter(request) : token;
        }
    },

    COOKIE {
        @Override
        public String getToken(HttpServletRequest request) {
            String token = HEADER.getToken(request);
            // The config check avoids reading the cookie twice: when cookie tokens are enabled,
            // HEADER has already tried the cookie and found nothing.
            if (StringUtils.isEmpty(token) && !ServerConfig.getInstance().isTokenFromCookie()) {
                token = NetworkHelper.getTokenFromCookie(request);
            }
            return token;
        }
    };
    public abstract String getToken(HttpServletRequest request);
}
