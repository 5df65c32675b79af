// Stand-in for the product's core class com.fr.security.WebSecurityConfig: the web security settings (headers, cookies, rate limit).
package com.fr.security;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Switches for the security measures of the web server, the values of the security headers, and the rate
 * limit: at most rateLimitCount requests from one IP address within rateLimitUnitTime seconds.
 */
public class WebSecurityConfig extends DefaultConfiguration {

    private static volatile WebSecurityConfig instance;

    /** answer errors with their HTTP status (not 200) */
    private Conf<Boolean> securedResponse = Holders.simple(false);

    /** bind a login token strictly to the client it was made for */
    private Conf<Boolean> loginValidateStrict = Holders.simple(false);

    /** mark cookies Secure and HttpOnly */
    private Conf<Boolean> securityCookieEnabled = Holders.simple(false);

    /** send Strict-Transport-Security */
    private Conf<Boolean> hstsEnabled = Holders.simple(false);

    /** check the type of uploaded files */
    private Conf<Boolean> fileVerificationEnabled = Holders.simple(false);

    /** limit formulas evaluated for remote requests */
    private Conf<Boolean> remoteEvaluateLimitEnabled = Holders.simple(false);

    /** send the security headers below */
    private Conf<Boolean> httpHeadersEnabled = Holders.simple(false);

    /** send Content-Security-Policy */
    private Conf<Boolean> contentSecurityPolicyEnabled = Holders.simple(false);

    /** send X-Content-Type-Options */
    private Conf<Boolean> contentTypeOptionsEnabled = Holders.simple(false);

    /** send Cache-Control, Pragma and Expires */
    private Conf<Boolean> cacheControlEnabled = Holders.simple(false);

    /** send X-Frame-Options */
    private Conf<Boolean> frameOptionsEnabled = Holders.simple(false);

    /** send X-XSS-Protection */
    private Conf<Boolean> xssProtectionEnabled = Holders.simple(false);

    private Conf<String> hstsHeader = Holders.simple("max-age=31536000; includeSubDomains");

    private Conf<String> contentTypeOptionsHeader = Holders.simple("nosniff");

    private Conf<String> xssProtectionHeader = Holders.simple("1; mode=block");

    private Conf<String> frameOptionsHeader = Holders.simple("SAMEORIGIN");

    private Conf<String> contentSecurityPolicyHeader = Holders.simple("frame-ancestors 'self'");

    private Conf<String> cacheControlHeader = Holders.simple("no-cache, no-store, must-revalidate");

    private Conf<String> cacheControlPragmaHeader = Holders.simple("no-cache");

    private Conf<Long> cacheControlExpiresHeader = Holders.simple(0L);

    private Conf<Boolean> rateLimitEnabled = Holders.simple(false);

    private Conf<Integer> rateLimitCount = Holders.simple(600);

    private Conf<Long> rateLimitUnitTime = Holders.simple(60L);

    public static WebSecurityConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(WebSecurityConfig.class);
        }
        return instance;
    }

    public boolean isSecuredResponse() {
        return Boolean.TRUE.equals(securedResponse.get());
    }

    public void setSecuredResponse(boolean value) {
        securedResponse.set(value);
    }

    public boolean isLoginValidateStrict() {
        return Boolean.TRUE.equals(loginValidateStrict.get());
    }

    public boolean isSecurityCookieEnabled() {
        return Boolean.TRUE.equals(securityCookieEnabled.get());
    }

    public void setSecurityCookieEnabled(boolean value) {
        securityCookieEnabled.set(value);
    }

    public boolean isHstsEnabled() {
        return Boolean.TRUE.equals(hstsEnabled.get());
    }

    public void setHstsEnabled(boolean value) {
        hstsEnabled.set(value);
    }

    public boolean isFileVerificationEnabled() {
        return Boolean.TRUE.equals(fileVerificationEnabled.get());
    }

    public void setFileVerificationEnabled(boolean value) {
        fileVerificationEnabled.set(value);
    }

    public boolean isRemoteEvaluateLimitEnabled() {
        return Boolean.TRUE.equals(remoteEvaluateLimitEnabled.get());
    }

    public void setRemoteEvaluateLimitEnabled(boolean value) {
        remoteEvaluateLimitEnabled.set(value);
    }

    public boolean isHttpHeadersEnabled() {
        return Boolean.TRUE.equals(httpHeadersEnabled.get());
    }

    public void setHttpHeadersEnabled(boolean value) {
        httpHeadersEnabled.set(value);
    }

    public boolean isContentSecurityPolicyEnabled() {
        return Boolean.TRUE.equals(contentSecurityPolicyEnabled.get());
    }

    public void setContentSecurityPolicyEnabled(boolean value) {
        contentSecurityPolicyEnabled.set(value);
    }

    public boolean isContentTypeOptionsEnabled() {
        return Boolean.TRUE.equals(contentTypeOptionsEnabled.get());
    }

    public void setContentTypeOptionsEnabled(boolean value) {
        contentTypeOptionsEnabled.set(value);
    }

    public boolean isCacheControlEnabled() {
        return Boolean.TRUE.equals(cacheControlEnabled.get());
    }

    public void isCacheControlEnabled(boolean value) {
        cacheControlEnabled.set(value);
    }

    public boolean isFrameOptionsEnabled() {
        return Boolean.TRUE.equals(frameOptionsEnabled.get());
    }

    public void setFrameOptionsEnabled(boolean value) {
        frameOptionsEnabled.set(value);
    }

    public boolean isXssProtectionEnabled() {
        return Boolean.TRUE.equals(xssProtectionEnabled.get());
    }

    public void setXssProtectionEnabled(boolean value) {
        xssProtectionEnabled.set(value);
    }

    public String getHstsHeader() {
        return hstsHeader.get();
    }

    public String getContentTypeOptionsHeader() {
        return contentTypeOptionsHeader.get();
    }

    public String getXssProtectionHeader() {
        return xssProtectionHeader.get();
    }

    public String getFrameOptionsHeader() {
        return frameOptionsHeader.get();
    }

    public String getContentSecurityPolicyHeader() {
        return contentSecurityPolicyHeader.get();
    }

    public String getCacheControlHeader() {
        return cacheControlHeader.get();
    }

    public String getCacheControlPragmaHeader() {
        return cacheControlPragmaHeader.get();
    }

    public long getCacheControlExpiresHeader() {
        return cacheControlExpiresHeader.get();
    }

    public boolean getRateLimitEnabled() {
        return Boolean.TRUE.equals(rateLimitEnabled.get());
    }

    public void setRateLimitEnabled(boolean enabled) {
        rateLimitEnabled.set(enabled);
    }

    public int getRateLimitCount() {
        return rateLimitCount.get();
    }

    public void setRateLimitCount(int count) {
        rateLimitCount.set(count);
    }

    /**
     * @return the span of the rate limit, in seconds
     */
    public long getRateLimitUnitTime() {
        return rateLimitUnitTime.get();
    }

    public void setRateLimitUnitTime(long seconds) {
        rateLimitUnitTime.set(seconds);
    }
}
