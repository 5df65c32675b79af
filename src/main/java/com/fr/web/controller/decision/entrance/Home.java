/*
 * Renders the platform's main HTML page. It collects JSON for the cookie user's initial data when
 * one is found, JSON for the system configuration with license info, the server charset and the
 * platform title. It adds style and script tags for the main component built for the requesting
 * browser, then fills the index.html template with that map.
 */
package com.fr.web.controller.decision.entrance;

import com.fr.base.ServerConfig;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.web.MainComponent;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller("decisionHome")
public class Home {
    @RequestMapping(value = "*", produces = "text/html")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public String page(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        ObjectMapper mapper = new ObjectMapper();

        User user = UserService.getInstance().getUserByRequestCookie(req);
        // When no user is resolved from the cookie, the "personal" key is simply left out and the
        // page still renders, so the template must cope with its absence.
        if (user != null) {
            param.put("personal", mapper.writeValueAsString(WebServiceUtils.createInitializeData(user)));
        }
        param.put("system", mapper.writeValueAsString(WebServiceUtils.createSystemConfigWithLicInfo()));
        param.put("charset", ServerConfig.getInstance().getServerCharset());
        param.put("title", AppearanceConfig.getInstance().getPlatformTitle());
        // Asset paths depend on the browser resolved from the request, so different browsers can
        // receive different style and script file sets.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(
                Browser.resolve(req),
                MainComponent.KEY
        );
        // The style and script tags both come from the same path group, so they stay consistent
        // for one browser.
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));

        // Every key put into param above must match a placeholder used by this template, and
        // renaming one breaks the page silently.
        return WebServiceUtils.parseWebPageResourceSafe("/com/fr/web/controller/decision/entrance/resources/index.html", param);
    }
}
