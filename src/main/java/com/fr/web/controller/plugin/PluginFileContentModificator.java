/*
 * Wraps plugin JavaScript in a template. Only requests with a non-empty pluginId free of SQL
 * characters, for paths ending in ".js", are accepted. The script content is rendered into
 * wrapper.tpl along with the HTML-escaped pluginId.
 */
package com.fr.web.controller.plugin;

import com.fr.base.TemplateUtils;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.web.util.HtmlUtils;
import com.fr.web.controller.common.FileContentModificator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PluginFileContentModificator implements FileContentModificator{
    @Override
    public boolean accept(HttpServletRequest req, String path) {
        String pluginId = req.getParameter("pluginId");
        // For example, pluginId "abc" with path "x/main.js" is accepted, while the same id with
        // "x/main.css" or an empty path is rejected.
        return StringUtils.isNotEmpty(pluginId) && !WebServiceUtils.containSQLChars(pluginId)
                && StringUtils.isNotEmpty(path) && path.endsWith(".js");
    }

    @Override
    public String modify(String content, HttpServletRequest req, String path) {
        String pluginId = req.getParameter("pluginId");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("pluginId", HtmlUtils.htmlEscape(pluginId));
        paramMap.put("pluginJSCode", content);
        try {
            return TemplateUtils.renderTemplate("/com/fr/web/controller/plugin/wrapper.tpl", paramMap);
        } catch (IOException e) {
           FineLoggerFactory.getLogger().error("wrap plugin js error", e);
        }
        // When rendering throws IOException, the original script is returned unwrapped after
        // logging.
        return content;
    }
}
