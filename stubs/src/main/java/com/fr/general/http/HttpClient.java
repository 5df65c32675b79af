// Stand-in for the product's core class com.fr.general.http.HttpClient: one HTTP request and its answer.
package com.fr.general.http;

import com.fr.log.FineLoggerFactory;

import java.io.IOException;

/**
 * One HTTP request to a URL and its answer: asGet() sends it, isServerAlive() tells whether a
 * 2xx answer came, getResponseText() gives its body.
 */
public class HttpClient {

    private final String url;
    private String responseText;
    private boolean alive;

    public HttpClient(String url) {
        this.url = url;
    }

    /**
     * Sends the request as GET.
     */
    public void asGet() {
        try {
            responseText = HttpToolbox.get(url);
            alive = true;
        } catch (IOException | RuntimeException e) {
            FineLoggerFactory.getLogger().error("Request to " + url + " failed: " + e.getMessage());
            responseText = null;
            alive = false;
        }
    }

    public boolean isServerAlive() {
        return alive;
    }

    public String getResponseText() {
        return responseText;
    }
}
