/*
 * Resolves short-URL aliases under /url. The sub-path after the prefix is looked up in the alias
 * manager, and the request is forwarded to its target; an unknown alias gets a 404 page instead.
 */
package com.fr.web.controller.common;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.url.URLAliasManager;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.web.controller.plugin.PluginServiceUtil;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller("shortURLService")
@RequestMapping("/url")
@LoginStatusChecker(required = false)
public class ShortURLService {
    static final String PREFIX = "/url";

    @RequestMapping(value = "/**")
    public String handleShortURL(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String path = PluginServiceUtil.resolveSubPath(req.getPathInfo(), PREFIX);
        String forwardPath = URLAliasManager.getInstance().resolveAlias(path);
        if (forwardPath != null) {
            // A forward: view name makes Spring dispatch to the target inside the same request, so
            // the client's URL stays unchanged.
            return "forward:" + forwardPath;
        }
        res.setStatus(HttpServletResponse.SC_NOT_FOUND);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(WebServiceUtils.generateUnavailableWebPage("404", "Dec-Not_Found", "Dec-Confirm_URL"));
        writer.flush();
        writer.close();
        // Returning null after writing leaves the written 404 page as the reply.
        return null;
    }

}
