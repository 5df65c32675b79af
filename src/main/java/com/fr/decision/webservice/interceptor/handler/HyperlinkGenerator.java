/*
 * Mutable holder describing a generated hyperlink: its key, the main template and its product
 * type, the linked template id, and a digital signature. Fields default to empty strings and NONE
 * rather than null. The signature is set separately, either by its setter or by the chained
 * digitalSignature call.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.decision.webservice.bean.template.TemplateProductType;

public class HyperlinkGenerator {

    // 主模板的产品类型
    private TemplateProductType mainTempProductType = TemplateProductType.NONE;
    // 主模板id
    private String mainTemplateId = "";

    private String hyperlinkKey = "";

    // 超链的模板id
    private String hyperlinkTemplateId = "";
    // 数字签名
    private String digitalSignature = "";

    /**
     * Keeps the empty and NONE defaults, for callers that fill fields through setters.
     */
    public HyperlinkGenerator() {
    }

    /**
     * Leaves digitalSignature empty; chain digitalSignature(...) on the result to fill it in one
     * expression.
     */
    public HyperlinkGenerator(String hyperlinkKey,
                              TemplateProductType mainTempProductType,
                              String mainTemplateId,
                              String hyperlinkTemplateId) {
        this.hyperlinkKey = hyperlinkKey;
        this.mainTempProductType = mainTempProductType;
        this.mainTemplateId = mainTemplateId;
        this.hyperlinkTemplateId = hyperlinkTemplateId;
    }

    public TemplateProductType getMainTempProductType() {
        return mainTempProductType;
    }

    public void setMainTempProductType(TemplateProductType mainTempProductType) {
        this.mainTempProductType = mainTempProductType;
    }

    public String getHyperlinkKey() {
        return hyperlinkKey;
    }

    public void setHyperlinkKey(String hyperlinkKey) {
        this.hyperlinkKey = hyperlinkKey;
    }

    public String getMainTemplateId() {
        return mainTemplateId;
    }

    public void setMainTemplateId(String mainTemplateId) {
        this.mainTemplateId = mainTemplateId;
    }

    public String getHyperlinkTemplateId() {
        return hyperlinkTemplateId;
    }

    public void setHyperlinkTemplateId(String hyperlinkTemplateId) {
        this.hyperlinkTemplateId = hyperlinkTemplateId;
    }

    public String getDigitalSignature() {
        return digitalSignature;
    }

    public void setDigitalSignature(String digitalSignature) {
        this.digitalSignature = digitalSignature;
    }

    /**
     * Same effect as setDigitalSignature, but it returns this so the call can follow the
     * constructor directly.
     */
    public HyperlinkGenerator digitalSignature(String digitalSignature) {
        this.digitalSignature = digitalSignature;
        return this;
    }
}
