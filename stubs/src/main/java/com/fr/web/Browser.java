// Stand-in for the product's core class com.fr.web.Browser: the browser of a request, told from its User-Agent.
package com.fr.web;

import com.fr.web.struct.browser.RequestClient;

import javax.servlet.http.HttpServletRequest;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The kind and version of a browser, read from the User-Agent header, and whether it accepts gzip.
 */
public class Browser implements RequestClient {

    private static final String[][] KINDS = {
            // name, pattern whose group 1 is the version; checked in this order
            {"Edge", "(?:Edge|Edg|EdgA|EdgiOS)/([\\d.]+)"},
            {"Opera", "(?:OPR|Opera)/([\\d.]+)"},
            {"IE", "MSIE ([\\d.]+)"},
            {"IE", "Trident/.*rv:([\\d.]+)"},
            {"Firefox", "Firefox/([\\d.]+)"},
            {"Chrome", "(?:Chrome|CriOS)/([\\d.]+)"},
            {"Safari", "Version/([\\d.]+).*Safari/"},
    };

    private final String name;

    private final String version;

    private final boolean gzip;

    private Browser(String name, String version, boolean gzip) {
        this.name = name;
        this.version = version;
        this.gzip = gzip;
    }

    public static Browser resolve(HttpServletRequest req) {
        String agent = req == null ? null : req.getHeader("User-Agent");
        String encoding = req == null ? null : req.getHeader("Accept-Encoding");
        boolean gzip = encoding != null && encoding.toLowerCase(Locale.ENGLISH).contains("gzip");
        if (agent != null) {
            for (String[] kind : KINDS) {
                Matcher matcher = Pattern.compile(kind[1]).matcher(agent);
                if (matcher.find()) {
                    return new Browser(kind[0], matcher.group(1), gzip);
                }
            }
        }
        return new Browser("Unknown", "", gzip);
    }

    private boolean isIE() {
        return "IE".equals(name);
    }

    @Override
    public boolean supportGzip() {
        return gzip;
    }

    /**
     * @return the file name as this browser reads it in a Content-Disposition header: URL-encoded UTF-8 for
     * IE and Edge, UTF-8 bytes as ISO-8859-1 text for the others
     */
    public String getEncodedFileName4Download(String fileName) {
        if (fileName == null) {
            return "";
        }
        if (isIE() || "Edge".equals(name)) {
            try {
                return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                return fileName;
            }
        }
        return new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }

    /**
     * @return the name and version, e.g. "Chrome 120.0.6099.71"
     */
    @Override
    public String toString() {
        return version.length() == 0 ? name : name + " " + version;
    }
}
