/*
 * Describes where a client is sent after login: a URL, an HTTP method and request parameters. The
 * defaults are an empty URL, GET and an empty mutable map. The one-argument constructor changes
 * only the URL.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;

import java.util.HashMap;
import java.util.Map;

public class OriginUrlResponseBean extends BaseBean {
    private static final long serialVersionUID = 2479087165255175128L;

    private String originUrl = "";
    private RequestMethod method = RequestMethod.GET;
    private Map<String, String> parameters = new HashMap<>();

    public OriginUrlResponseBean() {

    }

    public OriginUrlResponseBean(String originUrl) {
        this.originUrl = originUrl;
    }

    /**
     * Stores the given map by reference and, with no checks, lets a null method or null parameters
     * replace the defaults.
     */
    public OriginUrlResponseBean(String originUrl, RequestMethod method, Map<String, String> parameters) {
        this.originUrl = originUrl;
        this.method = method;
        this.parameters = parameters;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }
}
