/*
 * Builds a JavaScript resource of localized texts for the request's locale. Key-value pairs from
 * the client locale provider are merged with entries from the international service. The merged
 * map is serialized to JSON and rendered into a template whose path each subclass supplies.
 * Subclasses choose only the template; the data and mime type are shared.
 */
package com.fr.decision.web.i18n;

import com.fr.base.TemplateUtils;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.international.InternationalService;
import com.fr.gen.TextGenerator;
import com.fr.locale.InterProviderFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractI18nTextGenerator implements TextGenerator {
    @Override
    public String text(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Locale locale = WebServiceUtils.getLocale(req);

        Map<String, String> map = InterProviderFactory.getClientProvider().getEntireKV(locale);
        // 有些数据来自国际化服务
        map.putAll(InternationalService.getInstance().getMapByLocale(locale));
        String originText = new ObjectMapper().writeValueAsString(map);

        Map<String, Object> renderMap = new HashMap<>();
        // The template gets the whole JSON text under the single key value.
        renderMap.put("value", originText);
        return TemplateUtils.renderTemplate(template(), renderMap);
    }

    @Override
    public String mimeType() {
        return "text/javascript";
    }

    public abstract String template();
}
