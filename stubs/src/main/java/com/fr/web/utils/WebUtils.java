// Stand-in for the product's core class com.fr.web.utils.WebUtils: request and response helpers of the web layer.
package com.fr.web.utils;

import com.fr.base.TemplateUtils;
import com.fr.json.JSONObject;
import com.fr.stable.web.Device;
import com.fr.web.ResourceType;
import com.fr.web.core.upload.SmartUpload;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reading parameters, the client address, device and locale of a request; writing text, templates and the
 * small pages that answer uploads made from a hidden frame.
 */
public class WebUtils {

    /** request parameter holding further parameters as a JSON object */
    private static final String PARAMETERS = "__parameters__";

    private static final String[] IP_HEADERS = {"X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP", "WL-Proxy-Client-IP"};

    private static final Map<String, String[]> TYPES = new HashMap<String, String[]>();

    static {
        text("js", "text/javascript");
        text("css", "text/css");
        text("html", "text/html");
        text("htm", "text/html");
        text("json", "application/json");
        text("txt", "text/plain");
        text("svg", "image/svg+xml");
        text("map", "application/json");
        binary("png", "image/png");
        binary("gif", "image/gif");
        binary("jpg", "image/jpeg");
        binary("jpeg", "image/jpeg");
        binary("bmp", "image/bmp");
        binary("ico", "image/x-icon");
        binary("webp", "image/webp");
        binary("woff", "font/woff");
        binary("woff2", "font/woff2");
        binary("ttf", "font/ttf");
        binary("eot", "application/vnd.ms-fontobject");
        binary("otf", "font/otf");
        binary("swf", "application/x-shockwave-flash");
        binary("mp3", "audio/mpeg");
        binary("mp4", "video/mp4");
        binary("pdf", "application/pdf");
    }

    private WebUtils() {
    }

    private static void text(String extension, String mime) {
        TYPES.put(extension, new String[]{mime, ResourceType.FILE.name()});
    }

    private static void binary(String extension, String mime) {
        TYPES.put(extension, new String[]{mime, ResourceType.OTHER.name()});
    }

    /**
     * Sets the content type of the response by the extension of the path.
     *
     * @return FILE for text, OTHER for binary files, NONE for a type that is not served
     */
    public static ResourceType setResourceContentType(String path, HttpServletResponse res) {
        if (path == null) {
            return ResourceType.NONE;
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        String[] type = dot < 0 ? null : TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
        if (type == null) {
            return ResourceType.NONE;
        }
        ResourceType resourceType = ResourceType.valueOf(type[1]);
        res.setContentType(resourceType == ResourceType.FILE ? type[0] + ";charset=UTF-8" : type[0]);
        return resourceType;
    }

    /**
     * @return a writer on the response's output stream, in the response's character encoding (UTF-8 if none)
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        String charset = res.getCharacterEncoding();
        return new PrintWriter(new OutputStreamWriter(res.getOutputStream(), charset == null ? "UTF-8" : charset));
    }

    /**
     * Writes the text as the body of the response.
     */
    public static void printAsString(HttpServletResponse res, String text) throws IOException {
        PrintWriter writer = createPrintWriter(res);
        writer.write(text == null ? "" : text);
        writer.flush();
    }

    /**
     * Renders the class-path template with the parameters and writes it as an HTML page.
     */
    public static void writeOutTemplate(String resourcePath, HttpServletResponse res, Map<String, ?> parameters) throws IOException {
        String html = TemplateUtils.renderTemplate(resourcePath.startsWith("/") ? resourcePath : "/" + resourcePath, parameters);
        if (res.getContentType() == null) {
            res.setContentType("text/html;charset=UTF-8");
        }
        printAsString(res, html);
    }

    /**
     * Answers an upload made from a hidden frame with a page handing the result to the page that made it.
     */
    public static void flushSuccessMessageAutoClose(HttpServletRequest req, HttpServletResponse res, JSONObject result) throws IOException {
        flushAutoClose(res, "{\"success\":true,\"data\":" + (result == null ? "{}" : result.toString()) + "}");
    }

    /**
     * Answers a failed upload made from a hidden frame with the status and a page handing the message to the
     * page that made it.
     */
    public static void flushFailureMessageAutoClose(HttpServletRequest req, HttpServletResponse res, int status, String message) throws IOException {
        res.setStatus(status);
        JSONObject error = JSONObject.create();
        error.put("success", false);
        error.put("status", status);
        error.put("errorMsg", message);
        flushAutoClose(res, error.toString());
    }

    private static void flushAutoClose(HttpServletResponse res, String json) throws IOException {
        res.setContentType("text/html;charset=UTF-8");
        String data = json.replace("</", "<\\/");
        printAsString(res, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><script type=\"text/javascript\">"
                + "var result = " + data + ";"
                + "if (window.parent && window.parent !== window) { window.parent.postMessage(result, '*'); }"
                + "else if (window.opener) { window.opener.postMessage(result, '*'); window.close(); }"
                + "</script></body></html>");
    }

    /**
     * @return the parameter of the request (name matched in any case when not found as given), else the text
     * field of a multipart upload parsed by {@link SmartUpload}, else the value of the name in the JSON object
     * of the "__parameters__" parameter; null when there is none
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        String value = req.getParameter(name);
        if (value != null) {
            return value;
        }
        Enumeration<String> names = req.getParameterNames();
        while (names != null && names.hasMoreElements()) {
            String item = names.nextElement();
            if (item.equalsIgnoreCase(name)) {
                return req.getParameter(item);
            }
        }
        Object fields = req.getAttribute(SmartUpload.FIELDS);
        if (fields instanceof Map && ((Map<?, ?>) fields).get(name) != null) {
            return String.valueOf(((Map<?, ?>) fields).get(name));
        }
        String json = req.getParameter(PARAMETERS);
        if (json != null && json.trim().startsWith("{")) {
            try {
                JSONObject parameters = new JSONObject(json);
                if (parameters.has(name)) {
                    return parameters.optString(name, null);
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * @return the address of the client: the first address of a proxy header when present, else the remote address
     */
    public static String getIpAddr(HttpServletRequest req) {
        for (String header : IP_HEADERS) {
            String value = req.getHeader(header);
            if (value != null) {
                for (String item : value.split(",")) {
                    String ip = item.trim();
                    if (ip.length() > 0 && !"unknown".equalsIgnoreCase(ip)) {
                        return ip;
                    }
                }
            }
        }
        return req.getRemoteAddr();
    }

    /**
     * @return the device the request comes from, by its User-Agent
     */
    public static Device getDevice(HttpServletRequest req) {
        String agent = req == null ? null : req.getHeader("User-Agent");
        if (agent == null || agent.length() == 0) {
            return Device.unknown;
        }
        String ua = agent.toLowerCase(Locale.ENGLISH);
        if (ua.contains("ipad") || (ua.contains("macintosh") && ua.contains("mobile/"))) {
            return Device.IPAD;
        }
        if (ua.contains("iphone") || ua.contains("ipod")) {
            return Device.IPHONE;
        }
        if (ua.contains("android")) {
            return ua.contains("mobile") ? Device.ANDROID : Device.ANDROID_PAD;
        }
        if (ua.contains("mobile") || ua.contains("windows phone") || ua.contains("harmonyos")) {
            return Device.ANDROID;
        }
        return Device.PC;
    }

    /**
     * @return the locale asked for by the "fine_locale" parameter (e.g. zh_CN, en-US), else the request's locale
     */
    public static Locale getLocale(HttpServletRequest req) {
        String asked = req.getParameter("fine_locale");
        if (asked != null && asked.trim().length() > 0) {
            String[] parts = asked.trim().split("[_-]");
            return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
        Locale locale = req.getLocale();
        return locale == null ? Locale.getDefault() : locale;
    }
}
