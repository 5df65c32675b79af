package com.fr.decision.webservice.interceptor.handler;

/**
 * Carries what a HyperlinkChecker needs to validate a hyperlink: the user making the current
 * request, the user and main template recorded with the hyperlink, its signature, and the checker
 * chosen for it. DecisionEntryHyperlinkChecker reads the two usernames and the main template id
 * from it.
 */
public class HyperlinkValidAttr {
    /**
     * Username behind the current request. DecisionEntryHyperlinkChecker requires it to equal
     * hyperlinkUsername.
     */
    private String currentUsername;
    //超链生成时用户
    private String hyperlinkUsername;
    // 主模板的id
    private String hyperlinkMainTempId;
    //数字签名信息
    private String hyperlinkDigitalSignature;
    /**
     * Leaves every field null, unlike HyperlinkGenerator, whose fields default to empty values.
     */
    public HyperlinkValidAttr() {

    }

    /**
     * Sets all five fields, including the checker that is declared further down.
     */
    public HyperlinkValidAttr(String currentUsername,
                              String hyperlinkUsername,
                              String hyperlinkMainTempId,
                              String hyperlinkDigitalSignature,
                              HyperlinkChecker hyperlinkChecker) {
        this.currentUsername = currentUsername;
        this.hyperlinkUsername = hyperlinkUsername;
        this.hyperlinkMainTempId = hyperlinkMainTempId;
        this.hyperlinkDigitalSignature = hyperlinkDigitalSignature;
        this.hyperlinkChecker = hyperlinkChecker;
    }

    /**
     * Declared after the constructors but set by the five-argument one like the other fields. The
     * no-argument constructor leaves it null until setHyperlinkChecker is called.
     */
    private HyperlinkChecker hyperlinkChecker;

    public String getCurrentUsername() {
        return currentUsername;
    }

    public void setCurrentUsername(String currentUsername) {
        this.currentUsername = currentUsername;
    }

    public String getHyperlinkUsername() {
        return hyperlinkUsername;
    }

    public void setHyperlinkUsername(String hyperlinkUsername) {
        this.hyperlinkUsername = hyperlinkUsername;
    }

    public String getHyperlinkMainTempId() {
        return hyperlinkMainTempId;
    }

    public void setHyperlinkMainTempId(String hyperlinkMainTempId) {
        this.hyperlinkMainTempId = hyperlinkMainTempId;
    }

    public String getHyperlinkDigitalSignature() {
        return hyperlinkDigitalSignature;
    }

    public void setHyperlinkDigitalSignature(String hyperlinkDigitalSignature) {
        this.hyperlinkDigitalSignature = hyperlinkDigitalSignature;
    }

    public HyperlinkChecker getHyperlinkChecker() {
        return hyperlinkChecker;
    }

    public void setHyperlinkChecker(HyperlinkChecker hyperlinkChecker) {
        this.hyperlinkChecker = hyperlinkChecker;
    }
}
