/*
 * Exposes cluster administration under /{version}/cluster as thin handlers that forward to three
 * singletons. ClusterService covers cluster state, status and file services, file cache and sync,
 * nodes, network card and connection settings, and locks. ConfigService covers exception-warning,
 * Redis namespace and redirect settings, and CleanerManager covers flushing. Getters wrap the
 * singleton's result in Response.ok, and setters and actions answer Response.success only after
 * the call returns normally. No state is held in this controller, so any required order between
 * calls is left to those services.
 */
package com.fr.web.controller.decision.api.cluster;

import com.fr.cleaner.CleanerManager;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionConfigChecker;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.cluster.ClusterNodeBean;
import com.fr.decision.webservice.bean.cluster.FileServiceBean;
import com.fr.decision.webservice.bean.cluster.StatusServiceBean;
import com.fr.decision.webservice.bean.config.ClusterExceptionWarningBean;
import com.fr.decision.webservice.bean.config.ClusterRedirectConfigBean;
import com.fr.decision.webservice.bean.config.RedisConfigBean;
import com.fr.decision.webservice.v10.cluster.ClusterService;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.login.TokenResource;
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
@RequestMapping("/{version}/cluster")
public class ClusterResource {
    @RequestMapping(value = "/status", method = RequestMethod.GET)
    @ResponseBody
    public Response getClusterStatus(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version")String version) throws Exception {
        return Response.ok(ClusterService.getInstance().getClusterStatus());
    }

    /**
     * Open and close take no body and call the service with no arguments, so nothing in the
     * request shapes the action beyond the URL.
     */
    @RequestMapping(value = "/open", method = RequestMethod.POST)
    @ResponseBody
    public Response openCluster(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version")String version) throws Exception {
        ClusterService.getInstance().openCluster();
        return Response.success();
    }

    @RequestMapping(value = "/close", method = RequestMethod.POST)
    @ResponseBody
    public Response closeCluster(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version")String version) throws Exception {
        ClusterService.getInstance().closeCluster();
        return Response.success();
    }

    @RequestMapping(value = "/status/service", method = RequestMethod.GET)
    @ResponseBody
    public Response getStatusService(HttpServletRequest req, HttpServletResponse res,
                             @PathVariable("version")String version) throws Exception {
        return Response.ok(ClusterService.getInstance().getStatusService());
    }

    /**
     * The test endpoint below takes the same StatusServiceBean as this setter, so a client can
     * test the exact payload it means to save. testStatusService's outcome isn't returned; success
     * means only that it returned without throwing.
     */
    @RequestMapping(value = "/status/service", method = RequestMethod.POST)
    @ResponseBody
    public Response setStatusService(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version")String version,
                                 @RequestBody StatusServiceBean bean) throws Exception {
        ClusterService.getInstance().setStatusService(bean);
        return Response.success();
    }

    @RequestMapping(value = "/status/service/test", method = RequestMethod.POST)
    @ResponseBody
    public Response testStatusService(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version")String version,
                                     @RequestBody StatusServiceBean bean) throws Exception {
        ClusterService.getInstance().testStatusService(bean);
        return Response.success();
    }

    /**
     * The file service follows the same get, set and test pattern as the status service, using
     * FileServiceBean.
     */
    @RequestMapping(value = "/file/service", method = RequestMethod.GET)
    @ResponseBody
    public Response getFileService(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version")String version) throws Exception {
        return Response.ok(ClusterService.getInstance().getFileService());
    }

    @RequestMapping(value = "/file/service", method = RequestMethod.POST)
    @ResponseBody
    public Response setFileService(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version")String version,
                                     @RequestBody FileServiceBean bean) throws Exception {
        ClusterService.getInstance().setFileService(bean);
        return Response.success();
    }

    /**
     * As with the status service test, the reply carries no test result, and a failed test
     * surfaces only as an exception leaving this method.
     */
    @RequestMapping(value = "/file/service/test", method = RequestMethod.POST)
    @ResponseBody
    public Response testFileService(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version")String version,
                                     @RequestBody FileServiceBean bean) throws Exception {
        ClusterService.getInstance().testFileService(bean);
        return Response.success();
    }

    /**
     * Only a read of the file consistence mode is exposed here; no handler in this class sets it.
     */
    @RequestMapping(value = "/file/mode", method = RequestMethod.GET)
    @ResponseBody
    public Response getFileConsistenceMode(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version")String version) throws Exception {
        return Response.ok(ClusterService.getInstance().getFileConsistenceMode());
    }

    /**
     * Two URLs, PUT .../file/cache/refresh and PUT .../file/sync, map to this one handler and both
     * call refreshFileServerCache. PUT .../file/sync/{nodeID} has an extra segment, so it goes to
     * setFileSyncCalibrationNode instead.
     */
    @RequestMapping(value = {"/file/cache/refresh", "/file/sync"}, method = RequestMethod.PUT)
    @ResponseBody
    public Response syncResourceCache(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        ClusterService.getInstance().refreshFileServerCache();
        return Response.success();
    }

    @RequestMapping(value = "/file/cache/mode", method = RequestMethod.GET)
    @ResponseBody
    public Response getCacheMode(HttpServletRequest req, HttpServletResponse res,
                                              @PathVariable("version") String version) throws Exception {
        return Response.ok(ClusterService.getInstance().getCacheMode());
    }

    /**
     * The mode string is passed through unchecked. A GET to /file/cache/mode reaches getCacheMode
     * because the two mappings differ by method, while a PUT to /file/cache/mode lands here with
     * mode equal to "mode".
     */
    @RequestMapping(value = "/file/cache/{mode}", method = RequestMethod.PUT)
    @ResponseBody
    public Response setCacheMode(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @PathVariable("mode") String mode) throws Exception {
        ClusterService.getInstance().setFileServerCacheMode(mode);
        return Response.success();
    }

    /**
     * nodeID is bound with FinePathVariable rather than the PathVariable used for other segments.
     */
    @RequestMapping(value = "/file/sync/{nodeID}", method = RequestMethod.PUT)
    @ResponseBody
    public Response setFileSyncCalibrationNode(HttpServletRequest req, HttpServletResponse res,
                                               @PathVariable("version") String version,
                                               @FinePathVariable("nodeID") String nodeID) throws Exception {
        ClusterService.getInstance().setFileSyncCalibrationNode(nodeID);
        return Response.success();
    }

    /**
     * The arch status URL is served by getSyncContextStatus, so trace it by that service method
     * rather than by the path.
     */
    @RequestMapping(value = "/file/arch/status", method = RequestMethod.GET)
    @ResponseBody
    public Response getFileArchStatus(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        return Response.ok(ClusterService.getInstance().getSyncContextStatus());
    }

    @RequestMapping(value = "/node/list", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllClusterNodes(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version) throws Exception {
        return Response.ok(ClusterService.getInstance().getAllClusterNodes());
    }

    /**
     * The whole node description comes from the JSON body, and no node ID is taken from the path.
     */
    @RequestMapping(value = "/node", method = RequestMethod.POST)
    @ResponseBody
    public Response setClusterNode(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                   @RequestBody ClusterNodeBean bean) throws Exception {
        ClusterService.getInstance().setClusterNode(bean);
        return Response.success();
    }

    /**
     * Although the name starts with set, this is a read. It is a GET that returns the addresses
     * available for the node named by the clusterNodeId query parameter, so ?clusterNodeId=n1
     * calls getAvailableAddresses("n1").
     */
    @RequestMapping(value = "/node/ip", method = RequestMethod.GET)
    @ResponseBody
    public Response setClusterNodeIp(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version,
                                     @RequestParam("clusterNodeId") String nodeId) throws Exception {
        return Response.ok(ClusterService.getInstance().getAvailableAddresses(nodeId));
    }

    /**
     * GET /network/card/strategy and POST /network/card/{strategy} are told apart only by method.
     * A POST to .../network/card/strategy would therefore set the strategy to the literal text
     * "strategy".
     */
    @RequestMapping(value = "/network/card/{strategy}", method = RequestMethod.POST)
    @ResponseBody
    public Response setNCSelectionStrategy(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                           @PathVariable("strategy") String strategy) throws Exception {
        ClusterService.getInstance().setNCSelectionStrategy(strategy);
        return Response.success();
    }

    @RequestMapping(value = "/network/card/strategy", method = RequestMethod.GET)
    @ResponseBody
    public Response getNCSelectionStrategy(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version) throws Exception {
        return Response.ok(ClusterService.getInstance().getNCSelectionStrategy());
    }

    /**
     * The same method-only split holds here: a POST to .../connection/protocol sets the protocol
     * to "protocol".
     */
    @RequestMapping(value = "/connection/{protocol}", method = RequestMethod.POST)
    @ResponseBody
    public Response setProtocol(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version,
                                @PathVariable("protocol") String protocol) throws Exception {
        ClusterService.getInstance().setConnectionProtocol(protocol);
        return Response.success();
    }

    @RequestMapping(value = "/connection/protocol", method = RequestMethod.GET)
    @ResponseBody
    public Response getProtocol(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version) throws Exception {
        return Response.ok(ClusterService.getInstance().getConnectionProtocol());
    }

    /**
     * The exception-warning, Redis and redirect settings go through ConfigService, not
     * ClusterService. Their setters carry DecisionConfigChecker, while their getters don't.
     */
    @RequestMapping(value = "/exception/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getClusterExceptionWarningConfig(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getClusterExceptionWarningConfig());
    }

    @RequestMapping(value = "/exception/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setClusterExceptionWarningConfig(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestBody ClusterExceptionWarningBean bean) throws Exception {
        ConfigService.getInstance().setClusterExceptionWarningConfig(bean);
        return Response.success();
    }

    /**
     * The debug and flush handlers take no version parameter. The class-level mapping still
     * requires a version segment in the URL; it just isn't bound here. These handlers add a
     * cookie-token LoginStatusChecker alongside DecisionConfigChecker.
     */
    @RequestMapping(value = "/debug/locks", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public Response getLocks(HttpServletRequest req, HttpServletResponse res) throws Exception {
        return Response.ok(ClusterService.getInstance().dumpClusterLocks());
    }

    /**
     * Lock release is triggered by a GET with no arguments, so nothing in the request selects
     * which locks are affected.
     */
    @RequestMapping(value = "/debug/locks/release", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public Response releaseLocks(HttpServletRequest req, HttpServletResponse res) throws Exception {
        ClusterService.getInstance().releaseClusterLocks();
        return Response.success();
    }

    @RequestMapping(value = "/redis/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setRedisNameSpaceConfig(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestBody RedisConfigBean bean) throws Exception {
        ConfigService.getInstance().setRedisNameSpaceConfig(bean);
        return Response.success();
    }

    @RequestMapping(value = "/redis/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getRedisNameSpaceConfig(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getRedisNameSpaceConfig());
    }

    @RequestMapping(value = "/redirect/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionConfigChecker
    public Response setClusterRedirectConfig(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestBody ClusterRedirectConfigBean bean) throws Exception {
        ConfigService.getInstance().setClusterRedirectConfig(bean);
        return Response.success();
    }

    @RequestMapping(value = "/redirect/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getClusterRedirectConfig(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getClusterRedirectConfig());
    }

    /**
     * The flush handlers don't declare throws Exception, so only unchecked exceptions from
     * CleanerManager can leave them.
     */
    @RequestMapping(value = "/flush/all", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public Response flushAll(HttpServletRequest req, HttpServletResponse res) {
        CleanerManager.getInstance().cleanAll();
        return Response.success();
    }

    /**
     * A request to /flush/dirt reaches flushDirt, not this handler with key "dirt", because Spring
     * prefers the mapping with fewer URI variables; /flush/all likewise goes to flushAll. Any
     * other segment, such as /flush/x, calls clean("x").
     */
    @RequestMapping(value = "/flush/{key}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public Response flushKey(HttpServletRequest req, HttpServletResponse res, @FinePathVariable("key") String key) {
        CleanerManager.getInstance().clean(key);
        return Response.success();
    }

    @RequestMapping(value = "/flush/dirt", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @DecisionConfigChecker
    public Response flushDirt(HttpServletRequest req, HttpServletResponse res) {
        // No key is involved here; the whole choice of what to clean is made inside cleanDirt.
        CleanerManager.getInstance().cleanDirt();
        return Response.success();
    }

}
