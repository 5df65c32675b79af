/*
 * Reads and writes the mobile "other settings" at /{version}/mobile/config/others. The GET returns
 * the OtherSettingsBean held by MobileOtherSettingsService, and the PUT passes a posted bean back
 * to that service. The class-level VisitRefer applies to both handlers.
 */
package com.fr.web.controller.decision.api.mobile;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.mobile.OtherSettingsBean;
import com.fr.decision.webservice.v10.mobile.MobileOtherSettingsService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 其他设置
 */
@Controller
@VisitRefer(refer = "decision-management-mobile")
@RequestMapping(value = "/{version}/mobile/config/others")
public class OtherResource{
    /**
     * Returns the same bean that MobileResource serves at /global/config, but under this class's
     * VisitRefer.
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getSettings(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) {
        OtherSettingsBean bean = MobileOtherSettingsService.getInstance().getOtherSettings();
        return Response.ok(bean);
    }


    /**
     * Replies with a bare success and does not echo the stored bean back.
     */
    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public Response setSettings(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version, @RequestBody OtherSettingsBean bean) {
        MobileOtherSettingsService.getInstance().setOtherSettings(bean);
        return Response.success();
    }
}
