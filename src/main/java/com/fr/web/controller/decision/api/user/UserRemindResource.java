/*
 * Reads and replaces the user reminder settings held by the UserRemindConfig singleton, under
 * /{version}/user/remind. Both directions go through WebServiceUtils, so this controller never
 * touches individual config fields.
 */
package com.fr.web.controller.decision.api.user;

import com.fr.decision.config.UserRemindConfig;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用户提醒配置Controller
 *
 */

@Controller
@VisitRefer(refer = "decision-management-user")
@RequestMapping("/{version}/user")
public class UserRemindResource {

    @RequestMapping(value = "/remind", method = RequestMethod.GET)
    @ResponseBody
    public Response getUserRemindConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Returns, as ok data, the value that WebServiceUtils.getConfigValue produces from the
        // config singleton.
        return Response.ok(WebServiceUtils.getConfigValue(UserRemindConfig.getInstance()));
    }

    /**
     * 设置用户提醒配置
     *
     * @param req             HTTP请求
     * @param res             HTTP回复
     * @param version         版本号
     * @param userRemindParam 配置参数
     * @return Response响应
     * @throws Exception 异常
     */

    @RequestMapping(value = "/remind", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setUserRemindConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version,
                                        @RequestBody Map<String, Object> userRemindParam) throws Exception {
        // The body is bound as a raw Map of names to values and passed to setConfigValue as
        // received. This PUT is annotated with DecisionConfigChecker, while the GET above is not.
        WebServiceUtils.setConfigValue(UserRemindConfig.getInstance(), userRemindParam);
        return Response.success();
    }

}
