/*
 * Holds the login settings as configuration holders, each seeded with a default, and exposes typed
 * getters and setters over them. The single-login mode is stored as its integer code and is
 * converted to and from SingleLoginMode on every access. readXML and writeXML carry only three
 * settings: the mode, show-last-login-info and forget-password support. The timeout, multi-login,
 * SMS and redirect settings never appear in the XML form. Reading accepts either a numeric mode or
 * an enum-name mode, and for the two flags either an is-prefixed or a plain attribute name.
 */
package com.fr.decision.basic;

import com.fr.config.holder.Check;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 与登录相关的普通配置信息
 */
public class LoginConfig extends UniqueKey implements XMLable {

    /**
     * readXML acts only when the current child node has this tag name, and writeXML opens its
     * element with it.
     */
    public final static String XML_TAG = "Login";
    private static final long serialVersionUID = -5596681729163055575L;

    /**
     * 单点重复登录控制
     */
    @Check(clazz = LoginConfig.class, value = "singleLoginMode")
    private Conf<Integer> singleLoginMode = Holders.simple(SingleLoginMode.LATER_FIRST.toInteger());

    /**
     * 显示上次登录信息
     */
    @Check(clazz = LoginConfig.class, value = "showLastLoginInfo")
    private Conf<Boolean> showLastLoginInfo = Holders.simple(false);

    /**
     * 支持忘记密码
     */
    @Check(clazz = LoginConfig.class, value = "supportForgetPwd")
    private Conf<Boolean> supportForgetPwd = Holders.simple(false);

    /**
     * 多处登录控制
     */
    @Check(clazz = LoginConfig.class, value = "singleLogin")
    private Conf<Boolean> singleLogin = Holders.simple(false);

    /**
     * 短信提醒
     */
    @Check(clazz = LoginConfig.class, value = "smsRemind")
    private Conf<Boolean> smsRemind = Holders.simple(false);

    /**
     * 登录超时时间，默认一个小时
     */
    private Conf<Long> loginTimeout = Holders.simple(60 * 60 * 1000L);

    /**
     * 登录后是否强制跳转首页
     */
    private Conf<Boolean> forceRedirectAfterLogin = Holders.simple(false);

    public LoginConfig() {
    }

    /**
     * parse maps any stored code that matches no constant to NONE, so this never returns null.
     */
    public SingleLoginMode getSingleLoginMode() {
        return SingleLoginMode.parse(singleLoginMode.get());
    }

    /**
     * The mode must not be null; the assertion catches null only when assertions are enabled, and
     * otherwise toInteger throws NullPointerException.
     */
    public void setSingleLoginMode(SingleLoginMode singleLoginMode) {
        assert singleLoginMode != null : "single login mode is null";
        this.singleLoginMode.set(singleLoginMode.toInteger());
    }

    public boolean getShowLastLoginInfo() {
        return this.showLastLoginInfo.get();
    }

    public void setShowLastLoginInfo(boolean showLastLoginInfo) {
        this.showLastLoginInfo.set(showLastLoginInfo);
    }

    public boolean isSupportForgetPwd() {
        return this.supportForgetPwd.get();
    }

    public void setSupportForgetPwd(boolean supportForgetPwd) {
        this.supportForgetPwd.set(supportForgetPwd);
    }

    public boolean isSingleLogin() {
        return this.singleLogin.get();
    }

    public void setSingleLogin(boolean singleLogin) {
        this.singleLogin.set(singleLogin);
    }

    public boolean isSmsRemind() {
        return this.smsRemind.get();
    }

    public void setSmsRemind(boolean smsRemind) {
        this.smsRemind.set(smsRemind);
    }

    /**
     * The value is in milliseconds; the default 60 * 60 * 1000 gives 3,600,000, which is one hour.
     */
    public long getLoginTimeout() {
        return this.loginTimeout.get();
    }

    public void setLoginTimeout(long loginTimeout) {
        this.loginTimeout.set(loginTimeout);
    }

    public boolean isForceRedirectAfterLogin() {
        return this.forceRedirectAfterLogin.get();
    }

    public void setForceRedirectAfterLogin(boolean forceRedirectAfterLogin) {
        this.forceRedirectAfterLogin.set(forceRedirectAfterLogin);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // When the reader is not on a child node named Login, nothing is read and every setting
        // keeps its current value.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // A value such as "2" takes the numeric path and gives FORMER_FIRST, while
            // "LATER_FIRST" takes the name path; a number or name that matches no constant gives
            // NONE.
            String mode = reader.getAttrAsString("singleLoginMode", StringUtils.EMPTY);
            if (CommonUtils.isNumber(mode)) {
                setSingleLoginMode(SingleLoginMode.parse(CommonUtils.string2Number(mode).intValue()));
            } else {
                // 旧格式中该属性是枚举名字符串
                setSingleLoginMode(SingleLoginMode.parse(mode));
            }
            // 兼容旧的属性名
            boolean b = reader.getAttrAsBoolean("isShowLastLoggedInInfo", false);
            // The is-prefixed attribute wins when it is true, and the plain attribute is read only
            // when it is false or absent, so setting either name to true turns the flag on.
            if (b) {
                setShowLastLoginInfo(true);
            } else {
                setShowLastLoginInfo(reader.getAttrAsBoolean("showLastLoginInfo", false));
            }
            // Uses the same two-name rule as the show-last-login flag above.
            b = reader.getAttrAsBoolean("isSupportForgetPwd", false);
            if (b) {
                setSupportForgetPwd(true);
            } else {
                setSupportForgetPwd(reader.getAttrAsBoolean("supportForgetPwd", false));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Only plain attribute names and the numeric mode are written, so reading the result back
        // always takes the numeric branch.
        writer.startTAG(XML_TAG)
                .attr("singleLoginMode", getSingleLoginMode().toInteger())
                .attr("showLastLoginInfo", getShowLastLoginInfo())
                .attr("supportForgetPwd", isSupportForgetPwd())
                .end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
