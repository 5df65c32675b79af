// Stand-in for the product's core class com.fr.data.NetworkHelper: reads what the platform needs from an HTTP request.
package com.fr.data;

import com.fr.stable.CodeUtils;
import com.fr.stable.web.Device;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads what the platform needs from an HTTP request: parameters, the device, the URL, the login token.
 */
public class NetworkHelper {

    private static final String TOKEN_NAME = "fine_auth_token";
    private static final String AUTHORIZATION = "Authorization";
    private static final String BEARER = "Bearer ";
    private static final Pattern CJK_CODE = Pattern.compile("\\[([0-9a-fA-F]{1,4})\\]");

    private NetworkHelper() {
    }

    public static String getHTTPRequestParameter(HttpServletRequest request, String name) {
        return WebUtils.getHTTPRequestParameter(request, name);
    }

    /**
     * A parameter that the platform's pages may send with non-ASCII characters coded as [hex] (e.g. [4e2d]),
     * decoded.
     *
     * @param htmlEncode whether to HTML-encode the result
     */
    public static String getHTTPRequestEncodeParameter(HttpServletRequest request, String name, boolean htmlEncode) {
        String value = getHTTPRequestParameter(request, name);
        if (value == null) {
            return null;
        }
        Matcher matcher = CJK_CODE.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return htmlEncode ? CodeUtils.htmlEncode(sb.toString()) : sb.toString();
    }

    public static Device getDevice(HttpServletRequest request) {
        return WebUtils.getDevice(request);
    }

    /**
     * @return the URL the request was made to, with its query string
     */
    public static String getOriginalURL(HttpServletRequest request) {
        return getOriginalURL(request, true);
    }

    /**
     * @return the URL the request was made to (scheme, host, port, path), with its query string when asked
     */
    public static String getOriginalURL(HttpServletRequest request, boolean withQueryString) {
        StringBuffer url = request.getRequestURL();
        String query = request.getQueryString();
        if (withQueryString && query != null && !query.isEmpty()) {
            url.append('?').append(query);
        }
        return url.toString();
    }

    /**
     * @return the login token in the request's cookie, null when none
     */
    public static String getTokenFromCookie(HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (TOKEN_NAME.equals(cookie.getName()) && cookie.getValue() != null && !cookie.getValue().isEmpty()) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    /**
     * @return the login token of the request's Authorization header (with or without "Bearer "), null when none
     */
    public static String getTokenFromHeader(HttpServletRequest request) {
        String header = request.getHeader(AUTHORIZATION);
        if (header == null || header.trim().isEmpty()) {
            return null;
        }
        String token = header.trim();
        if (token.regionMatches(true, 0, BEARER, 0, BEARER.length())) {
            token = token.substring(BEARER.length()).trim();
        }
        return token.isEmpty() ? null : token;
    }

    /**
     * @return the login token given as the request parameter fine_auth_token, null when none
     */
    public static String getTokenFromParameter(HttpServletRequest request) {
        String token = request.getParameter(TOKEN_NAME);
        return token == null || token.isEmpty() ? null : token;
    }
}
