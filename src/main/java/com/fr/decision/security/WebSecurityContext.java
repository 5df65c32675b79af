/*
 * Guards web requests: it adds configured security headers and cookie flags, and enforces per-IP
 * rate limiting backed by a blacklist. Blacklist state lives in two places, a shared StateHub
 * cache and the database reached through the block-IP controller. The cache maps each IP to its
 * rejected-visit count and also holds an isModify flag, which marks when the cache has counts the
 * database lacks. loadBlockIpList fills the cache from the database and starts an hourly flush.
 * httpAccessControl reads and updates the cache on each request, and getBlockIps flushes first
 * whenever the flag is set.
 */
package com.fr.decision.security;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.system.SystemContext;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.security.WebSecurityConfig;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebSecurityContext {
    /**
     * Milliseconds per second; elapsed times are divided by it before being compared with the
     * rate-limit unit time, which is therefore treated as seconds.
     */
    private static final int   UNIT_1000                 = 1000;
    /**
     * StateHub namespace mapping each blocked IP to its rejected-visit count; the isModify flag
     * key below is stored in this same namespace.
     */
    private static final String NS_BLOCK_IP_TABLE         = "blockIpTable";
    private static final String NS_BLOCK_IP_TABLE_MODIFY = "isModify";
    /**
     * Per-IP time of the first request in the current rate window, in epoch milliseconds.
     */
    private static final String NS_IP_TIME_TABLE          = "ipTimeTable";
    /**
     * Per-IP request count in the current rate window.
     */
    private static final String NS_IP_VISITS_TABLE        = "ipVisitsTable";

    /**
     * Single worker thread that runs the hourly flush of changed blacklist counts to the database.
     */
    private ScheduledExecutorService scheduler = ModuleContext.getExecutor().newScheduledThreadPool(1, new NamedThreadFactory("CheckAndSaveModifyBlockIp"));

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile WebSecurityContext instance;

    public static WebSecurityContext getInstance() {
        if (instance == null) {
            synchronized (WebSecurityContext.class) {
                if (instance == null) {
                    instance = new WebSecurityContext();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the singleton so the next getInstance builds a new instance with its own scheduler.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * 根据WebSecurityConfig的配置添加安全HTTP响应头
     *
     * @param response Http回复
     */
    public void httpHeadersControl(HttpServletResponse response) {
        WebSecurityConfig config = WebSecurityConfig.getInstance();
        // HSTS is checked on its own, outside the httpHeadersEnabled switch that gates all the
        // remaining headers.
        if (config.isHstsEnabled()) {
            response.addHeader("Strict-Transport-Security", config.getHstsHeader());
        }

        if (config.isHttpHeadersEnabled()) {
            if (config.isContentTypeOptionsEnabled()) {
                response.addHeader("X-Content-Type-Options", config.getContentTypeOptionsHeader());
            }

            if (config.isXssProtectionEnabled()) {
                response.addHeader("X-XSS-Protection", config.getXssProtectionHeader());
            }

            if (config.isFrameOptionsEnabled()) {
                response.addHeader("X-Frame-Options", config.getFrameOptionsHeader());
            }

            if (config.isContentSecurityPolicyEnabled()) {
                response.addHeader("Content-Security-Policy", config.getContentSecurityPolicyHeader());
            }

            // Cache control emits three headers together; Expires goes through addDateHeader, so
            // its value is a date in epoch milliseconds.
            if (config.isCacheControlEnabled()) {
                response.addHeader("Cache-Control", config.getCacheControlHeader());
                response.addHeader("Pragma", config.getCacheControlPragmaHeader());
                response.addDateHeader("Expires", config.getCacheControlExpiresHeader());
            }
        }
    }

    /**
     * 在添加Cookie前设置其安全属性:HttpOnly(无法被js获取)  Secure(仅HTTPS协议)
     *
     * @param response Http回复
     * @param cookies  Cookies
     */
    public void dealWithCookie(HttpServletResponse response, Cookie[] cookies) {
        for (Cookie cookie : cookies) {
            // When enabled, Secure and HttpOnly are both set, so the cookie is sent only over
            // HTTPS and hidden from scripts; the cookie is added either way.
            if (WebSecurityConfig.getInstance().isSecurityCookieEnabled()) {
                cookie.setSecure(true);
                cookie.setHttpOnly(true);
            }
            response.addCookie(cookie);
        }
    }

    /**
     * 将数据库中的黑名单载入缓存
     * 并通过定时任务将缓存中变化的拦截状态保存到数据库
     *
     * @throws Exception 相关异常
     */
    public void loadBlockIpList() throws Exception {
        // The same store holds both the per-IP counts and the isModify flag.
        final StateHubService store = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        //数据库与缓存不一致才更新缓存
        Boolean isModify = (Boolean) store.get(NS_BLOCK_IP_TABLE_MODIFY);
        // A true flag means the cache holds counts not yet written to the database, so reloading
        // would overwrite them with older values; null (nothing loaded yet) or false allows the
        // reload.
        if (isModify == null || !isModify) {
            List<BlockIpEntity> blockIpEntityList = fetchBlockIpsFromDB();
            for (BlockIpEntity blockIpEntity : blockIpEntityList) {
                store.put(blockIpEntity.getIp(), blockIpEntity.getRejectedVisits());
            }
            store.put(NS_BLOCK_IP_TABLE_MODIFY, false);
        }
        // First run comes one hour after scheduling, then hourly; each run writes cached counts
        // back only when the flag is set.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                //更新黑名单
                try {
                    Boolean modified = (Boolean) store.get(NS_BLOCK_IP_TABLE_MODIFY);
                    if (modified != null && modified) {
                        WebSecurityContext.this.saveModifyBlockIp(store);
                    }
                } catch (Exception e) {
                    // Catching here matters: an exception escaping run() would stop
                    // scheduleAtFixedRate from running any later flush.
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }, 1, 1, TimeUnit.HOURS);
    }

    /**
     * 请求发起时限制访问,
     * 若请求Ip已被拦截或过于频繁将拦截该Ip并返回
     *
     * @param request  http请求
     * @param response http回复
     * @return 是否允许访问
     * @throws Exception 对应异常
     */
    public boolean httpAccessControl(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // With rate limiting off, every request passes and no per-IP state is read or written.
        if (!WebSecurityConfig.getInstance().getRateLimitEnabled()) {
            return true;
        }
        String ip = WebUtils.getIpAddr(request);


        // Short-circuit: an IP already blocked is rejected without touching its frequency
        // counters, so only unblocked IPs are counted.
        return !hasRejected(ip) && checkFrequency(ip);
    }

    /**
     * 删除缓存中黑名单对应ip记录
     *
     * @param ip 需要删除的黑名单Ip记录
     * @return 操作的结果
     */
    public boolean removeBlockIp(String ip) throws Exception {
        // Only the cache entry is deleted; the database row stays, and saveModifyBlockIp skips
        // rows that have no cached count.
        StateHubService blockIpTable = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        blockIpTable.delete(ip);
        return true;
    }

    /**
     * 返回黑名单列表
     *
     * @param page  页数
     * @param count 每页数量
     * @return 数据
     * @throws Exception 相关异常
     */
    public DataList<BlockIpEntity> getBlockIps(int page, int count) throws Exception {
        StateHubService blockIpTable = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        Boolean isModify = (Boolean) blockIpTable.get(NS_BLOCK_IP_TABLE_MODIFY);
        // Dirty cache: flush it first, then page through the list saveModifyBlockIp returns, which
        // already carries the updated counts.
        if (isModify != null && isModify) {
            //缓存与数据库不一致,需要更新数据库
            List<BlockIpEntity> blockIpEntityList = saveModifyBlockIp(blockIpTable);
            if (blockIpEntityList == null) {
                throw new Exception("Failed to save block ip list");
            }
            List<BlockIpEntity> resultList = new ArrayList<BlockIpEntity>();
            // Page counts from 1: page 2 with count 10 copies indices 10 to 19, stopping early at
            // the list end; totalCount is the whole list size.
            for (int i = (page - 1) * count; i < (page - 1) * count + count && i < blockIpEntityList.size(); i++) {
                resultList.add(blockIpEntityList.get(i));
            }
            return new DataList().list(resultList).totalCount(blockIpEntityList.size());

        } else {
            //数据库与缓存一致,可以直接查询数据库
            QueryCondition queryCondition = QueryFactory.create()
                    .count(count)
                    .skip((long) (page - 1) * count);
            // Cache and database agree, so paging is done by the query built above; its skip is
            // (page - 1) * count, with page - 1 widened to long before multiplying so large
            // offsets do not overflow int.
            return SystemContext.getInstance().getBlockIpController()
                    .findWithTotalCount(queryCondition);
        }

    }

    /**
     * 将缓存中的黑名单数据更新到数据库
     *
     * @return 现有黑名单
     */
    private List<BlockIpEntity> saveModifyBlockIp(final StateHubService blockIpTable) {
        // Stays null when fetching or updating fails, and callers read null as failure.
        List<BlockIpEntity> blockIpEntityList = null;
        try {
            blockIpEntityList = fetchBlockIpsFromDB();
            for (BlockIpEntity blockIpEntity : blockIpEntityList) {
                // Only rows whose cached count exists and differs are written; IPs present in the
                // cache but absent from the database are not added here.
                Integer rejectedVisits = (Integer) blockIpTable.get(blockIpEntity.getIp());
                if (rejectedVisits != null && rejectedVisits != blockIpEntity.getRejectedVisits()) {
                    blockIpEntity.setRejectedVisits(rejectedVisits);
                    SystemContext.getInstance().getBlockIpController().update(blockIpEntity);
                }
            }
            // The flag is cleared only after every update succeeds, so a failure leaves it set and
            // the next hourly run or getBlockIps call tries again.
            blockIpTable.put(NS_BLOCK_IP_TABLE_MODIFY, false);
            return blockIpEntityList;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 判断该Ip是否为已拦截的
     *
     * @param ip Ip地址
     * @return 是否
     */
    private boolean hasRejected(String ip) throws Exception {
        StateHubService store = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        Integer rejectedVisits = (Integer) store.get(ip);
        // A missing or zero count means not blocked; any other value records one more rejected
        // visit and marks the cache dirty for the next flush.
        if (rejectedVisits != null && rejectedVisits != 0) {
            store.put(ip, rejectedVisits + 1);
            store.put(NS_BLOCK_IP_TABLE_MODIFY, true);
            return true;
        }
        return false;
    }

    /**
     * 检查请求是否超频(超频时拦截该Ip)
     *
     * @param ip Ip地址
     * @return 是否允许访问
     */
    private boolean checkFrequency(String ip) throws Exception {
        StateHubService ipTimeTable = StateHubManager.applyForService(NS_IP_TIME_TABLE);
        StateHubService ipVisitsTable = StateHubManager.applyForService(NS_IP_VISITS_TABLE);
        Long time = (Long) ipTimeTable.get(ip);
        Integer count = (Integer) ipVisitsTable.get(ip);
        // If either value is missing (first request, or state cleared), a new window starts with
        // this request counted as 1.
        if ((time == null || count == null)) {
            //设置初始请求状态
            ipVisitsTable.put(ip, 1);
            ipTimeTable.put(ip, System.currentTimeMillis());
            return true;
        } else {
            //判断是否在单位时间内超过次数,并更新状态
            int rateLimitCount = WebSecurityConfig.getInstance().getRateLimitCount();
            long rateLimitUnitTime = WebSecurityConfig.getInstance().getRateLimitUnitTime();
            // With a limit of 5 and a unit time of 10, requests 1 to 5 are allowed and leave the
            // count at 5; a sixth within 10 whole seconds of the first is blocked. Elapsed time is
            // floored to whole seconds, so 10.9 s still counts as 10.
            if (count >= rateLimitCount && ((System.currentTimeMillis() - time) / UNIT_1000) <= rateLimitUnitTime) {
                blockIp(ip);
                // Counters are cleared so that, once the IP leaves the blacklist, it starts a
                // fresh window.
                cleanFrequency(ip);
                return false;
            } else {
                // The request is counted before the window check; if the window is over, the clean
                // below discards the counters and the next request opens a new window, so a
                // request arriving after the window passes even at the limit.
                ipVisitsTable.put(ip, count + 1);
                if (((System.currentTimeMillis() - time) / UNIT_1000) > rateLimitUnitTime) {
                    //距离第一次访问时间超过单位时间
                    //清除频率状态
                    cleanFrequency(ip);
                }

                return true;
            }
        }
    }

    /**
     * 清除该Ip的频率状态标记
     *
     * @param ip Ip地址
     */
    private void cleanFrequency(String ip) throws Exception {
        StateHubService ipTimeTable = StateHubManager.applyForService(NS_IP_TIME_TABLE);
        StateHubService ipVisitsTable = StateHubManager.applyForService(NS_IP_VISITS_TABLE);
        ipTimeTable.delete(ip);
        ipVisitsTable.delete(ip);
    }

    /**
     * 读取并返回数据库中黑名单
     *
     * @return 黑名单
     * @throws Exception 相关异常
     */
    private List<BlockIpEntity> fetchBlockIpsFromDB() throws Exception {
        // Passes no query condition; callers use the result as the whole blacklist.
        return SystemContext.getInstance().getBlockIpController().find(null);
    }

    /**
     * 拦截对应的Ip
     * 将拦截记录保存至数据库
     *
     * @param ip Ip地址
     * @return 操作的结果
     */
    private boolean blockIp(String ip) throws Exception {
        StateHubService blockIpTable = StateHubManager.applyForService(NS_BLOCK_IP_TABLE);
        // The count starts at 1 in both cache and database and the flag is set; the database row
        // is added at once rather than waiting for the hourly flush.
        blockIpTable.put(ip, 1);
        blockIpTable.put(NS_BLOCK_IP_TABLE_MODIFY, true);
        SystemContext.getInstance().getBlockIpController().add(new BlockIpEntity()
                .id(UUIDUtil.generate())
                .setIp(ip)
                .setCreateTime(new Date())
                .setRejectedVisits(1));
        // Always returns true; failures surface as exceptions.
        return true;
    }
}
