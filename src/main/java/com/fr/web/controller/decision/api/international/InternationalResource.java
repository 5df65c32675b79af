/*
 * Exposes the multilingual records over HTTP under /{version}/i18n. Each handler is a thin wrapper
 * that passes its input straight to the InternationalService singleton. Reads wrap the service
 * result in Response.ok. The add, edit and delete handlers return Response.success and carry a
 * DecisionCacheRefresh annotation naming InternationalCache, so no cache call appears in their
 * bodies. The class-level VisitRefer applies to every handler except the locale map, which
 * overrides it with required = false.
 */
package com.fr.web.controller.decision.api.international;

import com.fr.decision.system.bean.InternationalBean;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionCacheRefresh;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.international.InternationalService;
import com.fr.decision.webservice.v10.international.cache.InternationalCache;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 多语言设计。
 *
 */
@Controller
@RequestMapping("/{version}")
@VisitRefer(refer = "decision-management-i18n")
public class InternationalResource {

    /**
     * 获取指定语言环境下的多语言map。
     * 不校验访问权限。
     * @param req HTTP请求
     * @param res HTTP响应
     * @return 多语言map
     * @throws Exception Exception
     */
    @RequestMapping(value = "/i18n/map", method = RequestMethod.GET)
    @ResponseBody
    @VisitRefer(required = false)
    public Response getInternationalMap(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The locale comes from the request through WebServiceUtils, so two clients calling the
        // same URL can receive different maps; no locale parameter is read.
        Locale locale = WebServiceUtils.getLocale(req);
        return Response.ok(InternationalService.getInstance().getMapByLocale(locale));
    }

    /**
     * 获取多语言列表。
     * @param req HTTP请求
     * @param res HTTP响应
     * @return 多语言实体列表
     * @throws Exception Exception
     */
    @RequestMapping(value = "/i18n/list", method = RequestMethod.GET)
    @ResponseBody
    public Response getInternationalList(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Returns every record rather than the map for one locale, with no paging or filtering at
        // this layer.
        return Response.ok(InternationalService.getInstance().getAllRecords());
    }

    /**
     * 新增多语言列表。
     * 刷新多语言缓存
     * @param req HTTP请求
     * @param res HTTP响应
     * @param beans 多语言列表
     */
    @RequestMapping(value = "/i18n", method = RequestMethod.POST)
    @ResponseBody
    @DecisionCacheRefresh(cacheClass = InternationalCache.class)
    public Response addInternationalRecords(HttpServletRequest req, HttpServletResponse res, @RequestBody InternationalBean[] beans) throws Exception {
        // The JSON body is bound to an array and handed over as one batch; an exception from
        // addRecords propagates out instead of producing success.
        InternationalService.getInstance().addRecords(beans);
        return Response.success();
    }

    /**
     * 修改多语言列表。
     * 刷新多语言缓存
     * @param req HTTP请求
     * @param res HTTP响应
     * @param beans 多语言列表
     */
    @RequestMapping(value = "/i18n", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionCacheRefresh(cacheClass = InternationalCache.class)
    public Response editInternationalRecords(HttpServletRequest req, HttpServletResponse res, @RequestBody InternationalBean[] beans) throws Exception {
        // Same batch shape as the POST handler, but the PUT method on the same /i18n path routes
        // it to editRecords.
        InternationalService.getInstance().editRecords(beans);
        return Response.success();
    }

    /**
     * 删除选中多语言列表。
     * 刷新多语言缓存
     * @param req HTTP请求
     * @param res HTTP响应
     * @param keys 待删除的多语言KEY列表
     * @throws Exception Exception
     */
    @RequestMapping(value = "/i18n", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionCacheRefresh(cacheClass = InternationalCache.class)
    public Response removeInternationalRecords(HttpServletRequest req, HttpServletResponse res, @RequestBody Set<String> keys) throws Exception {
        // Keys are bound from the JSON body into a Set, so duplicate keys in the request collapse
        // to one before removeRecord sees them.
        InternationalService.getInstance().removeRecord(keys);
        return Response.success();
    }

    /**
     * 删除所有多语言列表。
     * 刷新多语言缓存
     * @param req HTTP请求
     * @param res HTTP响应
     */
    @RequestMapping(value = "/i18n/all", method = RequestMethod.DELETE)
    @ResponseBody
    @DecisionCacheRefresh(cacheClass = InternationalCache.class)
    public Response removeAllInternationalRecords(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The path is /i18n/all rather than /i18n, which keeps it apart from the selective DELETE;
        // it takes no body.
        InternationalService.getInstance().removeAllRecord();
        return Response.success();
    }
}
