/*
 * Holds eleven independent on/off flags, exposed as JavaBean properties through is/set pairs.
 * Every flag starts false, as an unset Java boolean does, so a newly built bean reports everything
 * disabled until its setters are called. No setter reads or changes another flag. For example,
 * setting httpHeadersEnabled to false does not clear xssProtectionEnabled or the other header
 * flags. Any dependency between flags is left to the code that reads the bean.
 */
package com.fr.decision.webservice.bean.security;

import com.fr.decision.webservice.bean.BaseBean;

public class SecurityBean extends BaseBean {

    private boolean securityCookieEnabled;

    private boolean hstsEnabled;

    private boolean fileVerificationEnabled;

    private boolean remoteEvaluateLimitEnabled;

    private boolean httpHeadersEnabled;

    private boolean xssProtectionEnabled;

    private boolean frameOptionsEnabled;

    private boolean contentTypeOptionsEnabled;

    private boolean contentSecurityPolicyEnabled;

    private boolean cacheControlEnabled;

    /**
     * Unlike the other fields, this name has no Enabled suffix, so its bean property is
     * securedResponse.
     */
    private boolean securedResponse;

    /**
     * The boolean getters use the is prefix, so introspection sees properties named
     * securityCookieEnabled, hstsEnabled and so on.
     */
    public boolean isSecurityCookieEnabled() {
        return securityCookieEnabled;
    }

    public void setSecurityCookieEnabled(boolean securityCookieEnabled) {
        this.securityCookieEnabled = securityCookieEnabled;
    }

    public boolean isHstsEnabled() {
        return hstsEnabled;
    }

    public void setHstsEnabled(boolean hstsEnabled) {
        this.hstsEnabled = hstsEnabled;
    }

    public boolean isFileVerificationEnabled() {
        return fileVerificationEnabled;
    }

    public void setFileVerificationEnabled(boolean fileVerificationEnabled) {
        this.fileVerificationEnabled = fileVerificationEnabled;
    }

    public boolean isRemoteEvaluateLimitEnabled() {
        return remoteEvaluateLimitEnabled;
    }

    public void setRemoteEvaluateLimitEnabled(boolean remoteEvaluateLimitEnabled) {
        this.remoteEvaluateLimitEnabled = remoteEvaluateLimitEnabled;
    }

    public boolean isHttpHeadersEnabled() {
        return httpHeadersEnabled;
    }

    public void setHttpHeadersEnabled(boolean httpHeadersEnabled) {
        this.httpHeadersEnabled = httpHeadersEnabled;
    }

    public boolean isXssProtectionEnabled() {
        return xssProtectionEnabled;
    }

    public void setXssProtectionEnabled(boolean xssProtectionEnabled) {
        this.xssProtectionEnabled = xssProtectionEnabled;
    }

    public boolean isFrameOptionsEnabled() {
        return frameOptionsEnabled;
    }

    public void setFrameOptionsEnabled(boolean frameOptionsEnabled) {
        this.frameOptionsEnabled = frameOptionsEnabled;
    }

    public boolean isContentTypeOptionsEnabled() {
        return contentTypeOptionsEnabled;
    }

    public void setContentTypeOptionsEnabled(boolean contentTypeOptionsEnabled) {
        this.contentTypeOptionsEnabled = contentTypeOptionsEnabled;
    }

    public boolean isContentSecurityPolicyEnabled() {
        return contentSecurityPolicyEnabled;
    }

    public void setContentSecurityPolicyEnabled(boolean contentSecurityPolicyEnabled) {
        this.contentSecurityPolicyEnabled = contentSecurityPolicyEnabled;
    }

    public boolean isCacheControlEnabled() {
        return cacheControlEnabled;
    }

    public void setCacheControlEnabled(boolean cacheControlEnabled) {
        this.cacheControlEnabled = cacheControlEnabled;
    }

    public boolean isSecuredResponse() {
        return securedResponse;
    }

    /**
     * Like every setter here, it only stores the value, with no validation and no notification.
     */
    public void setSecuredResponse(boolean securedResponse) {
        this.securedResponse = securedResponse;
    }
}
