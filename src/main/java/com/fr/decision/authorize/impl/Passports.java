package com.fr.decision.authorize.impl;

import com.fr.decision.authorize.Passport;
import com.fr.decision.webservice.bean.authentication.LdapAuthenticBean;
import com.fr.decision.webservice.bean.authentication.PassportBean;

/**
 * 各认证方式与其前端设置对象(PassportBean)的对应
 */
public class Passports {

    /**
     * 按认证方式的类型标识新建对应的设置对象, 未知类型按平台内置认证处理
     *
     * @param markType 认证方式类型, 见 {@link Passport#markType()}
     * @return 空的设置对象, 用 createPassportBean 填入认证方式的设置
     */
    public static PassportBean buildBean(String markType) {
        if (LdapAuthenticBean.LDAP_TYPE.equals(markType)) {
            return new LdapAuthenticBean();
        }
        if (HttpAuthenticBean.HTTP_TYPE.equals(markType)) {
            return new HttpAuthenticBean();
        }
        return new DefaultAuthenticBean();
    }

    /**
     * 平台内置认证的设置, 没有可设置的项
     */
    public static class DefaultAuthenticBean extends PassportBean<DefaultPassport> {
        private static final long serialVersionUID = 8069527366150327911L;

        @Override
        public String markType() {
            return DefaultPassport.TYPE;
        }

        @Override
        public PassportBean<DefaultPassport> createPassportBean(DefaultPassport passport) {
            return this;
        }

        @Override
        public Passport createPassport() {
            return new DefaultPassport();
        }
    }

    /**
     * http认证的设置: 认证地址和加密公钥
     */
    public static class HttpAuthenticBean extends PassportBean<HttpPassport> {
        private static final long serialVersionUID = -2466183911573309015L;
        public static final String HTTP_TYPE = "http";

        private String url;
        private String publicKey;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        @Override
        public String markType() {
            return HTTP_TYPE;
        }

        @Override
        public PassportBean<HttpPassport> createPassportBean(HttpPassport passport) {
            this.setUrl(passport.getUrl());
            this.setPublicKey(passport.getPublicKey());
            return this;
        }

        @Override
        public Passport createPassport() {
            HttpPassport passport = new HttpPassport();
            passport.setUrl(this.getUrl());
            passport.setPublicKey(this.getPublicKey());
            return passport;
        }
    }
}
