// Stand-in for the product's core class com.fr.general.http.HttpToolbox: HTTP requests through the relocated Apache httpclient.
package com.fr.general.http;

import com.fr.third.org.apache.http.HttpEntity;
import com.fr.third.org.apache.http.client.config.RequestConfig;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.client.utils.URIBuilder;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP requests through the relocated Apache httpclient, with connect and read time-outs.
 */
public class HttpToolbox {

    private static final int CONNECT_TIMEOUT = 10000;

    private static final int SOCKET_TIMEOUT = 60000;

    private HttpToolbox() {
    }

    /**
     * A client for requests to the URL, with this toolbox's time-outs; the caller closes
     * responses (and may keep the client).
     */
    public static CloseableHttpClient getHttpClient(String url) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setConnectionRequestTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT)
                .build();
        return HttpClients.custom().setDefaultRequestConfig(config).useSystemProperties().build();
    }

    /**
     * GETs the URL and answers the response body as UTF-8 text.
     * An answer other than 2xx is an IOException.
     */
    public static String get(String url) throws IOException {
        return get(url, null);
    }

    /**
     * GETs the URL with the parameters added to its query.
     */
    public static String get(String url, Map<String, String> params) throws IOException {
        byte[] body = fetch(withQuery(url, params));
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * GETs the URL and answers the body in memory.
     */
    public static ByteArrayInputStream download(String url) throws IOException {
        byte[] body = fetch(url);
        return body == null ? null : new ByteArrayInputStream(body);
    }

    /**
     * The URL with name=value added to its query (value URL-encoded).
     */
    public static String appendQuery(String url, String name, String value) {
        if (url == null || name == null) {
            return url;
        }
        String encoded;
        try {
            encoded = java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String sep = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + sep + name + "=" + encoded + fragment;
    }

    private static String withQuery(String url, Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        try {
            URIBuilder builder = new URIBuilder(url);
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addParameter(e.getKey(), e.getValue());
            }
            return builder.build().toString();
        } catch (URISyntaxException e) {
            throw new IOException("Invalid URL: " + url, e);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        if (url == null) {
            throw new IOException("No URL");
        }
        CloseableHttpClient client = getHttpClient(url);
        try {
            CloseableHttpResponse response = client.execute(new HttpGet(url));
            try {
                int status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                if (status < 200 || status >= 300) {
                    EntityUtils.consumeQuietly(entity);
                    throw new IOException("HTTP " + status + " from " + url);
                }
                return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            } finally {
                response.close();
            }
        } finally {
            client.close();
        }
    }
}
