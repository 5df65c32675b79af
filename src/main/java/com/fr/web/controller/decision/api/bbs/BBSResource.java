/*
 * Routes a bbs account login through FinePassportService and reads back the stored bbs username
 * from MarketConfig. Both handlers share the /{version}/bbs/default/login path and are told apart
 * only by HTTP method.
 */
package com.fr.web.controller.decision.api.bbs;

import com.fr.config.MarketConfig;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.v10.bbs.FinePassportService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/bbs")
public class BBSResource {

    /**
     * Username and password are request parameters, not a body. loginType falls back to "default"
     * when omitted, so a request without it calls defaultLogin(username, password, "default").
     * Whatever the service returns is wrapped in Response.ok.
     */
    @RequestMapping(value = "/default/login", method = RequestMethod.POST)
    @ResponseBody
    public Response defaultLogin(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @RequestParam("username") String username,
                                 @RequestParam("password") String password,
                                 @RequestParam(value = "loginType", required
                                         = false, defaultValue = "default") String loginType) throws Exception {
        return Response.ok(FinePassportService.getInstance().defaultLogin(username, password, loginType));
    }

    @RequestMapping(value = "/default/login", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginInfo(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version) throws Exception {
        // The GET side never calls FinePassportService; it returns only the username already saved
        // in MarketConfig.
        return Response.ok(MarketConfig.getInstance().getBbsUsername());
    }
}
