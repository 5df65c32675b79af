/*
 * Sends ordinary browser requests (not mobile, not ajax) to login pages with HTTP redirects. On an
 * invalid login it captures the original request's method, its URL with the query and its
 * remaining parameters into an OriginUrlResponseBean. It stores that bean under a fresh key in the
 * origin-URL status service, tied to the login timeout. It then redirects to the login page with
 * the key as the "origin" query parameter, so the original target can be looked up later by that
 * key.
 */
package com.fr.decision.webservice.interceptor.handler.redirect;

import com.fr.base.TemplateUtils;
import com.fr.data.NetworkHelper;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.FSConfig;
import com.fr.decision.webservice.bean.authentication.OriginUrlResponseBean;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectAction extends RequestInterceptorAction {

    @Override
    public boolean accept(HttpServletRequest request) throws Exception {
        return !NetworkHelper.getDevice(request).isMobile() && !WebServiceUtils.ajaxRequest(request);
    }

    @Override
    public void dealServerInitStatus(HttpServletResponse response) throws Exception {
        // TemplateUtils.render replaces the ${fineServletURL} placeholder before the redirect is
        // sent.
        response.sendRedirect(TemplateUtils.render("${fineServletURL}/login/initialization"));
    }

    @Override
    public void dealLoginInvalidStatus(HttpServletRequest request, HttpServletResponse response, Exception ex)
            throws Exception {
        FineLoggerFactory.getLogger().info(ex.getMessage());
        OriginUrlResponseBean originUrlResponseBean = getOriginalRedirectedUrl(request);
        String originUrlKey = UUIDUtil.generate();
        // The configured login timeout is narrowed to int and passed as the stored entry's
        // lifetime argument.
        DecisionStatusService.originUrlStatusService().put(originUrlKey, originUrlResponseBean,
                (int) FSConfig.getInstance().getLoginConfig().getLoginTimeout());
        // The query is appended while the placeholder is still unrendered; render then fills it
        // in, giving for example <servlet>/login?origin=<key>.
        String urlWithOrigin = HttpToolbox.appendQuery("${fineServletURL}/login", "origin", originUrlKey);
        response.sendRedirect(TemplateUtils.render(urlWithOrigin));
    }

    private static OriginUrlResponseBean getOriginalRedirectedUrl(HttpServletRequest request)
            throws UnsupportedEncodingException {
        OriginUrlResponseBean originUrlResponseBean = new OriginUrlResponseBean();
        // A null request yields an empty bean with no method, URL or parameters.
        if (request == null) {
            return originUrlResponseBean;
        }
        // valueOf throws IllegalArgumentException for any HTTP method name that RequestMethod does
        // not define.
        RequestMethod method = RequestMethod.valueOf(request.getMethod());
        originUrlResponseBean.setMethod(method);
        StringBuilder originUrlBuilder = new StringBuilder(request.getRequestURI());
        String queryString = request.getQueryString();
        Map<String, String> queryStringParaMap = new HashMap<>();
        if (StringUtils.isNotEmpty(queryString)) {
            // 逐个解析URL中的参数,解码参数名后重新编码参数值
            for (String queryStringPara : queryString.split("&")) {
                // "a=1" splits to ["a","1"] and "flag" to ["flag"]; a lone "=" yields an empty
                // array and is skipped. Only the name is taken from here, because the value is
                // read again from the request.
                String[] queryStringParaArray = queryStringPara.split("=");
                if (ArrayUtils.isNotEmpty(queryStringParaArray)) {
                    String originalKey = queryStringParaArray[0];
                    String decodedKey = URLDecoder.decode(originalKey, "UTF-8");
                    // The map is keyed by the decoded name while the URL text keeps the original
                    // encoded name. A name that repeats in the query collapses to one entry, and
                    // the last occurrence wins.
                    queryStringParaMap.put(decodedKey, originalKey + "=" +
                            URLEncoder.encode(NetworkHelper.getHTTPRequestEncodeParameter(request, decodedKey, false), "UTF-8"));
                }
            }
            // The values come from a HashMap, so parameter order is not kept: "/x?b=2&a=1" may
            // become "/x?a=1&b=2".
            originUrlBuilder.append("?").append(StringUtils.join("&", queryStringParaMap.values().toArray(new String[]{})));
        }
        // 表单参数没有出现在URL中,比如a=1&b=2&c=3形式的参数列表
        Set<String> queryKeySet = queryStringParaMap.keySet();
        Map<String, String> parameterMap = new HashMap<>();
        // Parameters that do not appear in the query string, such as form body fields, go into the
        // separate parameters map; names are compared in decoded form.
        for (Object para : request.getParameterMap().entrySet()) {
            Map.Entry entry = (Map.Entry) para;
            String key = entry.getKey().toString();
            if (!queryKeySet.contains(key)) {
                String value = NetworkHelper.getHTTPRequestEncodeParameter(request, key, false);
                parameterMap.put(key, value);
            }

        }
        originUrlResponseBean.setOriginUrl(originUrlBuilder.toString());
        originUrlResponseBean.setParameters(parameterMap);
        return originUrlResponseBean;
    }
}
