/*
 * Exposes HTTP endpoints under /{version}/warning/preview for the early-warning feature. They read
 * and save its configuration, report memory load and memory figures, list history and live
 * sessions, count and kill sessions, and return system proposals. Every handler is a thin
 * pass-through: it binds request parameters, calls one singleton (ConfigService, EstimateMonitor,
 * RuntimeMemoryLoad or FineSystemMonitorController) and wraps the result in Response.ok, or
 * returns Response.success for writes. The class holds no state, so handlers can be called in any
 * order. The {version} path variable is bound in every method but never read, and cluster-aware
 * endpoints take an optional clusterNodeId that arrives as null when the query omits it.
 */
package com.fr.web.controller.decision.api.prewarning;

import com.fr.decision.system.monitor.EstimateMonitor;
import com.fr.decision.system.monitor.controller.FineSystemMonitorController;
import com.fr.decision.system.monitor.gc.load.RuntimeMemoryLoad;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.PrewarningConfigBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.license.function.VT4FR;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-maintenance")
@FunctionSupport(function = VT4FR.AIOperation)
@RequestMapping("/{version}/warning/preview")
public class PrewarningResource {
    // 预警的配置信息
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getPrewarningConfig(HttpServletRequest req,
                                        HttpServletResponse res,
                                        @PathVariable("version") String version) throws Exception {

        // The bean goes back exactly as the config service returns it; nothing is filtered or
        // reshaped on the way to the GET response.
        PrewarningConfigBean bean = ConfigService.getInstance().getPrewarningConfig();
        return Response.ok(bean);

    }

    // 设置预警的配置信息
    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Cache_Manage",
            item = "Dec-Intelligence_Call",
            operate = "Dec-Log_Update"
    )
    public Response setPrewarningConfig(HttpServletRequest req,
                                        HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestBody PrewarningConfigBean prewarning)
            throws Exception {

        // The deserialised body is handed over without checks in this method, so any validation
        // belongs to the config service. An exception it throws propagates out of the handler
        // instead of producing Response.success.
        ConfigService.getInstance().setPrewarningConfig(prewarning);
        return Response.success();
    }

    //获取历史会话信息
    @RequestMapping(value = "/session/history", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllHistorySessionInfo(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Takes no parameters besides the unused version; the whole history from EstimateMonitor
        // is returned in one response with no paging.
        return Response.ok(EstimateMonitor.getInstance().getAllHistorySessionInfo());
    }

    //判断当前的内存负载状况
    @RequestMapping(value = "/memory/high", method = RequestMethod.GET)
    @ResponseBody
    public Response isMemoryHighLoad(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Reports only the boolean isHigh() of the snapshot returned by get(), not a number;
        // /memory/percent and /total/memory supply the figures.
        return Response.ok(RuntimeMemoryLoad.getInstance().get().isHigh());
    }

    //获取集群节点的内存百分比
    @RequestMapping(value = "/memory/percent", method = RequestMethod.GET)
    @ResponseBody
    public Response getPercent(HttpServletRequest req,
                               HttpServletResponse res,
                               @PathVariable("version") String version,
                               @RequestParam(value = "clusterNodeId", required = false) String nodeId
    ) throws Exception {

        // nodeId is null when clusterNodeId is absent, and the controller alone decides which node
        // that stands for.
        return Response.ok(FineSystemMonitorController.getInstance().getPercent(nodeId));
    }


    //和上面一样，只不过，这里获取的是数值
    @RequestMapping(value = "/total/memory", method = RequestMethod.GET)
    @ResponseBody
    public Response getTotalMemory(HttpServletRequest req,
                                   HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam(value = "clusterNodeId", required = false) String nodeId
    ) throws Exception {

        // Takes the same optional nodeId as getPercent, so a request without clusterNodeId reaches
        // getMemory with null.
        return Response.ok(FineSystemMonitorController.getInstance().getMemory(nodeId));
    }


    //目前服务器的会话情况
    @RequestMapping(value = "/session/live", method = RequestMethod.GET)
    @ResponseBody
    public Response getLiveSession(HttpServletRequest req,
                                   HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam("timeInterval") int timeInterval,
                                   @RequestParam("keyword") String keyword,
                                   @RequestParam(value = "clusterNodeId", required = false) String nodeId
    ) throws Exception {

        // timeInterval and keyword are required, so Spring rejects a request missing either one
        // before this line runs. A non-numeric timeInterval fails int conversion in the same way.
        return Response.ok(FineSystemMonitorController.getInstance().getAllLiveSessionInfo(nodeId, timeInterval, keyword));
    }

    // 获取被杀死的会话数量
    @RequestMapping(value = "/session/kill", method = RequestMethod.GET)
    @ResponseBody
    public Response getKillSession(HttpServletRequest req,
                                   HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam("timeInterval") int timeInterval,
                                   @RequestParam(value = "clusterNodeId", required = false) String nodeId) throws Exception {

        // This shares the /session/kill path with killSessionById; GET selects this counting
        // handler and DELETE selects the killing one.
        return Response.ok(FineSystemMonitorController.getInstance().getKillSessionCount(nodeId, timeInterval));
    }

    //杀掉对应id的会话
    @RequestMapping(value = "/session/kill", method = RequestMethod.DELETE)
    @ResponseBody
    public Response killSessionById(HttpServletRequest req,
                                    HttpServletResponse res,
                                    @PathVariable("version") String version,
                                    @RequestBody String[] sessionIds,
                                    @RequestParam(value = "clusterNodeId", required = false) String nodeId
    ) throws Exception {

        // The session ids come from the request body as a JSON array. The caller's display name
        // and client IP are read from this same request and passed along, so the controller learns
        // who issued the kill and from where.
        FineSystemMonitorController.getInstance().killSessionById(nodeId, sessionIds,
                LoginService.getInstance().getDisplayNameFromRequest(req), WebServiceUtils.getIpInfoFromRequest(req));

        // Success carries no data; a failure inside killSessionById can only surface as an
        // exception.
        return Response.success();
    }

    //获取一些优化建议
    @RequestMapping(value = "/system/proposal", method = RequestMethod.GET)
    @ResponseBody
    public Response getMemoryProposal(HttpServletRequest req, HttpServletResponse res, @PathVariable("version") String version) throws Exception {
        // Like the history endpoint, this reads EstimateMonitor directly and ignores any cluster
        // node choice.
        return Response.ok(EstimateMonitor.getInstance().getSystemProposal());
    }
}
