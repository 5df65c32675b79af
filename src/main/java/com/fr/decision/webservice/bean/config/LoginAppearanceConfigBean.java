package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 登录页外观设置
 */
public class LoginAppearanceConfigBean extends BaseBean {

    private static final long serialVersionUID = -876923106250718117L;

    private int loginType;
    private String loginTitle;
    private boolean loginImg;
    private String loginImgId;
    private String loginUrl;
    private String loginLogoImgId;
    private String loginLogoImgName;
    private String loginColor;
    private String cookiePath;
    private Boolean copyrightInfoDisplay;
    private List<LoginPageBean> loginPages;
    private String loginPageId;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    public boolean isLoginImg() {
        return loginImg;
    }

    public void setLoginImg(boolean loginImg) {
        this.loginImg = loginImg;
    }

    public String getLoginImgId() {
        return loginImgId;
    }

    public void setLoginImgId(String loginImgId) {
        this.loginImgId = loginImgId;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getLoginLogoImgId() {
        return loginLogoImgId;
    }

    public void setLoginLogoImgId(String loginLogoImgId) {
        this.loginLogoImgId = loginLogoImgId;
    }

    public String getLoginLogoImgName() {
        return loginLogoImgName;
    }

    public void setLoginLogoImgName(String loginLogoImgName) {
        this.loginLogoImgName = loginLogoImgName;
    }

    public String getLoginColor() {
        return loginColor;
    }

    public void setLoginColor(String loginColor) {
        this.loginColor = loginColor;
    }

    public String getCookiePath() {
        return cookiePath;
    }

    public void setCookiePath(String cookiePath) {
        this.cookiePath = cookiePath;
    }

    public Boolean isCopyrightInfoDisplay() {
        return copyrightInfoDisplay;
    }

    public void setCopyrightInfoDisplay(Boolean copyrightInfoDisplay) {
        this.copyrightInfoDisplay = copyrightInfoDisplay;
    }

    public List<LoginPageBean> getLoginPages() {
        return loginPages;
    }

    public void setLoginPages(List<LoginPageBean> loginPages) {
        this.loginPages = loginPages;
    }

    public String getLoginPageId() {
        return loginPageId;
    }

    public void setLoginPageId(String loginPageId) {
        this.loginPageId = loginPageId;
    }
}
