/*
 * Login result sent to the client: the access token, username and validity, with an optional
 * callback and an optional origin-URL target. The target's URL is also copied into the url field,
 * but only once, in the four-argument constructor. Later calls to setOriginUrlResponse or setUrl
 * therefore do not keep the two in step.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

public class LoginResponseInfoBean extends BaseBean {

    private static final long serialVersionUID = -3565317615493320115L;

    private String username;
    private int validity;
    private String callback;
    /**
     * DeviceBindingAspect reads this field when a device check fails and deletes the token from
     * the login status service.
     */
    private String accessToken;
    private OriginUrlResponseBean originUrlResponse;

    /**
     * Stays null after the no-argument and three-argument constructors.
     */
    private String url;

    public LoginResponseInfoBean() {

    }

    public LoginResponseInfoBean(String accessToken, String username, int validity) {
        this.username = username;
        this.validity = validity;
        this.accessToken = accessToken;
    }

    /**
     * Requires a non-null originUrlResponse because its URL is read here. A default
     * OriginUrlResponseBean, for instance, gives url the empty string.
     */
    public LoginResponseInfoBean(String accessToken, OriginUrlResponseBean originUrlResponse, String username,
                                 int validity) {
        this.accessToken = accessToken;
        this.originUrlResponse = originUrlResponse;
        this.username = username;
        this.validity = validity;
        this.url = originUrlResponse.getOriginUrl();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public OriginUrlResponseBean getOriginUrlResponse() {
        return originUrlResponse;
    }

    public void setOriginUrlResponse(OriginUrlResponseBean originUrlResponse) {
        this.originUrlResponse = originUrlResponse;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
