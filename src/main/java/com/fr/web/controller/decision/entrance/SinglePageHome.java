/*
 * Serves three standalone management pages (user, privilege, directory) from one shared template.
 * Each GET handler passes only its assemble component and a type string to a common builder. The
 * builder needs a user resolved from the request cookie, serializes that user's initial data and
 * the system configuration to JSON, and adds the charset and browser-specific style and script
 * tags for the component. Unlike the main home page it sets no title, uses the system
 * configuration without license info, and fails when no user is found instead of rendering without
 * personal data.
 */
package com.fr.web.controller.decision.entrance;

import com.fr.base.ServerConfig;
import com.fr.decision.authority.data.User;
import com.fr.decision.web.DirectoryComponent;
import com.fr.decision.web.PrivilegeComponent;
import com.fr.decision.web.UserComponent;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@LoginStatusChecker(tokenResource = TokenResource.COOKIE)
public class SinglePageHome {

    /**
     * These strings reach the page unchanged as "singleType", one per handler, so changing a value
     * changes what the rendered page is told it is.
     */
    public static final String USER_SINGLE_TYPE = "dec.user.manage";
    public static final String PRIVILEGE_SINGLE_TYPE = "dec.authority.manager";
    public static final String DIRECTORY_SINGLE_TYPE = "dec.alpha.directory";

    @RequestMapping(value = "/user", method = RequestMethod.GET, produces = "text/html")
    @VisitRefer(refer = "decision-management-user")
    @ResponseBody
    public String user(HttpServletRequest req, HttpServletResponse res) throws Exception {
        return parseSinglePageResource(req, UserComponent.KEY, USER_SINGLE_TYPE);
    }

    @RequestMapping(value = "/privilege", method = RequestMethod.GET, produces = "text/html")
    @VisitRefer(refer = "decision-management-authority")
    @ResponseBody
    public String authority(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return parseSinglePageResource(request, PrivilegeComponent.KEY, PRIVILEGE_SINGLE_TYPE);
    }

    @RequestMapping(value = "/directory", method = RequestMethod.GET, produces = "text/html")
    @VisitRefer(refer = "decision-management-directory")
    @ResponseBody
    public String entry(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return parseSinglePageResource(request, DirectoryComponent.KEY, DIRECTORY_SINGLE_TYPE);
    }

    /**
     * The component decides which style and script assets are assembled, while singleType is only
     * passed through into the template parameters.
     */
    private String parseSinglePageResource(HttpServletRequest req, AssembleComponent component, String singleType) throws Exception {
        User user = UserService.getInstance().getUserByRequestCookie(req);
        // The check runs before any parameter is built, so a request without a resolvable cookie
        // user gets an exception rather than a partial page.
        if (user == null) {
            throw new UserNotExistException();
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("singleType", singleType);
        ObjectMapper mapper = new ObjectMapper();
        param.put("personal", mapper.writeValueAsString(WebServiceUtils.createInitializeData(user)));
        // This uses createSystemConfig rather than the license-info variant that Home uses, so
        // single pages receive a smaller system object.
        param.put("system", mapper.writeValueAsString(WebServiceUtils.createSystemConfig()));
        param.put("charset", ServerConfig.getInstance().getServerCharset());
        // As on the home page, the browser resolved from the request selects the asset set, here
        // for the given component.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), component);
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));
        return WebServiceUtils.parseWebPageResourceSafe("/com/fr/web/controller/decision/entrance/resources/single.html", param);
    }
}
