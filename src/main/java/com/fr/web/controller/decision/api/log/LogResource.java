/*
 * Exposes the log-cleanup setting, manual cleanup and current log size under /{version}/log, each
 * handler delegating to the LogService singleton. Reads wrap the service result in Response.ok.
 * The two writes return Response.success and carry DecisionConfigChecker plus a
 * DecisionControllerLog entry whose type, item and operate keys label the action. Every handler
 * binds the version path segment, but none of the bodies uses it to choose which service call is
 * made.
 */
package com.fr.web.controller.decision.api.log;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.bean.config.LogCleanBean;
import com.fr.decision.webservice.v10.log.LogService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 日志api。
 *
 */

@Controller
@RequestMapping("/{version}")
public class LogResource {

    /**
     * 获取日志清理配置。
     *
     * @param req     HTTP请求
     * @param res     HTTP响应
     * @param version 版本号
     * @return 日志清理配置
     * @throws Exception Exception
     */
    @RequestMapping(value = "/log/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getLogConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // The object from getLogConfig is returned as is inside Response.ok, so its fields are
        // exactly what the client receives.
        return Response.ok(LogService.getInstance().getLogConfig());

    }

    /**
     * 更新日志清理配置。
     *
     * @param req     HTTP请求
     * @param res     HTTP响应
     * @param version 版本号
     * @param config  日志清理配置
     * @return 操作结果
     * @throws Exception Exception
     */
    @RequestMapping(value = "/log/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    @DecisionControllerLog(type = "Dec-Log", item = "Dec-Log_Settings", operate = "Dec-Log_Update")
    public Response setLogConfig(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @RequestBody LogCleanBean config) throws Exception {
        // The whole LogCleanBean from the request body goes to the service in one call; success is
        // returned only if setLogConfig does not throw.
        LogService.getInstance().setLogConfig(config);
        return Response.success();

    }

    /**
     * 手动清理日志。
     *
     * @param req     HTTP请求
     * @param res     HTTP响应
     * @param time    截止至time的时间
     * @param version 版本号
     * @return 操作结果
     * @throws Exception Exception
     */
    @DecisionControllerLog(type = "Dec-Management_Log", item = "Dec-Log_Settings", operate = "Dec-Log_Manual_Clean")
    @RequestMapping(value = "/log/clean/{time}", method = RequestMethod.POST)
    @ResponseBody
    @DecisionConfigChecker
    public Response cleanLog(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version
            , @PathVariable("time") int time) throws Exception {

        // time is bound as an int from the path, so a segment such as /log/clean/abc fails binding
        // before this line runs. The number is passed on unchanged, and cleanLog decides how it is
        // read.
        LogService.getInstance().cleanLog(time);
        return Response.success();
    }

    /**
     * 获取当前日志大小。
     *
     * @param req     HTTP请求
     * @param res     HTTP响应
     * @param version 版本号
     * @return 当前日志大小
     * @throws Exception Exception
     */
    @RequestMapping(value = "/log/size", method = RequestMethod.GET)
    @ResponseBody
    public Response refreshLogSize(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Although the handler is named refreshLogSize, this is a plain GET that returns whatever
        // getCurrentLogSize reports at call time; nothing is stored here.
        return Response.ok(LogService.getInstance().getCurrentLogSize());

    }
}
