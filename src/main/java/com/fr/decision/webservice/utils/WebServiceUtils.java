/*
 * Static helpers for the decision web layer, with no mutable state of their own apart from one
 * shared JSON mapper and one shared random source. Error and template pages are read from
 * resources and filled through TemplateUtils, with escaping chosen per parameter. Request headers
 * and user-agent strings are turned into short IP, browser and OS labels. Maps of platform
 * settings are assembled for the front end, and configuration fields marked with Identifier are
 * read and written by reflection, writes running inside a configuration transaction. File nodes
 * under a root directory are listed with paths made relative to that root.
 */
package com.fr.decision.webservice.utils;

import com.fr.base.Base64;
import com.fr.base.EmailManager;
import com.fr.base.FRContext;
import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.cluster.ClusterBridge;
import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.Identifier;
import com.fr.config.ServerPreferenceConfig;
import com.fr.config.Status;
import com.fr.config.Visualization;
import com.fr.config.holder.Conf;
import com.fr.data.NetworkHelper;
import com.fr.data.impl.EscapeSqlHelper;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.hyperlink.HyperlinkFactory;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.DecisionConfigRecord;
import com.fr.decision.webservice.bean.entry.FileNodeBean;
import com.fr.decision.webservice.exception.ExceptionHtmlType;
import com.fr.decision.webservice.exception.captcha.CaptchaTimeoutException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.module.ManagerModuleService;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.decision.webservice.v10.sms.SMSService;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.file.filetree.FileNode;
import com.fr.general.CloudCenter;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.i18n.LanguageConfig;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.security.JwtUtils;
import com.fr.security.SecurityConfig;
import com.fr.security.WebSecurityConfig;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubService;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.web.util.HtmlUtils;
import com.fr.third.springframework.web.util.JavaScriptUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.web.Browser;
import com.fr.web.WebSocketConfig;
import com.fr.web.core.gzip.GZIPResponseWrapper;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebServiceUtils {

    /**
     * Used only to test whether a template parameter parses as JSON in parseWebPageResourceSafe;
     * its parsed result is thrown away.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Shared across calls so each captcha digit comes from one seeded SecureRandom, not a new
     * generator per call.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Static JSON text whose top-level keys (hyperlink, authConfig, styleConfig, webSocket,
     * timeZone and so on) have the same kinds of entries that createSystemConfig builds at
     * runtime; nothing in this class reads it.
     */
    public static final String DEFAULT_SYSTEMCONFIG_JSON = "{\"hyperlink\":{\"scheduler\":\"http://help.product-a.example/doc-view-663.html\",\"securityModule\":\"http://help.product-a.example/doc-view-2453.html\",\"ExtDBConfig\":\"http://help.product-a.example/doc-view-2458.html\",\"clusterConfig\":\"http://help.product-a.example/doc-view-2443.html\",\"registerConfig\":\"http://help.product-a.example/doc-view-280.html\",\"authorityManager\":\"http://help.product-a.example/doc-view-661.html\",\"upgradeGuide\":\"http://help.product-a.example/doc-view-2452.html\",\"decisionSystem\":\"http://help.product-a.example/doc-view-433.html\",\"intelligence\":\"http://help.product-a.example/doc-view-2229.html\",\"marketSMS\":\"https://market.vendor.example/usercenter/sms\",\"forgetPWD\":\"http://id.vendor.example/forget/forget.php?clue=activityf\",\"personalMessage\":\"http://forum.vendor.example/home.php?mod=space&do=pm\",\"recharge\":\"https://market.vendor.example/usercenter/myfinance\",\"register\":\"http://id.vendor.example/index.php\",\"marketCloud\":\"https://market.vendor.example/usercenter/cloud_analysis\",\"spiderConfig\":\"http://help.product-b.example/doc-view-323.html\",\"databaseKylin\":\"http://help.product-a.example/doc-view-2542.html\",\"databaseDerby\":\"http://help.product-a.example/doc-view-2543.html\",\"databaseVertica\":\"http://help.product-a.example/doc-view-2544.html\",\"databaseDb2\":\"http://help.product-a.example/doc-view-298.html\",\"databaseInformix\":\"http://help.product-a.example/doc-view-2558.html\",\"databaseSqlserver\":\"http://help.product-a.example/doc-view-2559.html\",\"databaseMysql\":\"http://help.product-a.example/doc-view-2560.html\",\"databaseOracle\":\"http://help.product-a.example/doc-view-2561.html\",\"databaseGp\":\"http://help.product-a.example/doc-view-2562.html\",\"databasePostgre\":\"http://help.product-a.example/doc-view-2563.html\",\"databaseAds\":\"http://help.product-a.example/doc-view-2564.html\",\"databaseRedshift\":\"http://help.product-a.example/doc-view-2565.html\",\"databaseImpala\":\"http://help.product-a.example/doc-view-2567.html\",\"databasePhoenix\":\"http://help.product-a.example/doc-view-2568.html\",\"databaseGbase8a\":\"http://help.product-a.example/doc-view-2569.html\",\"databaseGbase8s\":\"http://help.product-a.example/doc-view-2570.html\",\"databaseGbase8t\":\"http://help.product-a.example/doc-view-2571.html\",\"databaseH2\":\"http://help.product-a.example/doc-view-2572.html\",\"databaseElk\":\"http://help.product-a.example/doc-view-2592.html\",\"databaseFusioninsight\":\"http://help.product-a.example/doc-view-2593.html\",\"databaseHive\":\"http://help.product-a.example/doc-view-2557.html\",\"databaseHsql\":\"http://help.product-a.example/doc-view-2574.html\",\"databaseKingbase\":\"http://help.product-a.example/doc-view-2575.html\",\"databasePresto\":\"http://help.product-a.example/doc-view-2577.html\",\"databaseHana\":\"http://help.product-a.example/doc-view-2579.html\",\"databaseSybase\":\"http://help.product-a.example/doc-view-2580.html\",\"databaseSpark\":\"http://help.product-a.example/doc-view-2581.html\",\"databaseSqlite\":\"http://help.product-a.example/doc-view-2583.html\",\"databaseTeradata\":\"http://help.product-a.example/doc-view-2584.html\",\"databaseInceptor\":\"http://help.product-a.example/doc-view-2585.html\",\"databaseHbase\":\"http://help.product-a.example/doc-view-2573.html\",\"databaseOther\":\"http://help.product-b.example/doc-view-94.html\",\"databaseDws\":\"http://help.product-a.example/doc-view-2591.html\",\"databaseLibrA\":\"http://help.product-a.example/doc-view-2590.html\",\"smsTemplate\":\"https://market.vendor.example/usercenter/sms\",\"pluginRegisterConfig\":\"http://help.product-a.example/doc-view-1633.html\",\"tmpDirFreeSpace\":\"http://help.product-a.example/doc-view-2523.html\",\"nonePrivilege\":\"http://help.product-a.example/doc-view-2522.html\",\"cloudUserIncentive\":\"https://market.vendor.example/usercenter/cloud_analysis/reward\",\"features\":\"http://www.product-a.example/product/history\",\"toolsJar\":\"http://help.product-a.example/doc-view-2475.html\"},\"authConfig\":{\"gradeAuth\":true,\"editReportAuth\":true,\"dataConnectAuth\":false},\"styleConfig\":{\"platformTitle\":\"Management Information System\",\"headerType\":0,\"logoImgId\":\"\",\"logoImgName\":\"\",\"headBgMode\":0,\"headBgImgId\":\"\",\"headBgImgName\":\"\",\"headBgColor\":\"\",\"colorScheme\":0,\"customColors\":[],\"icons\":[]},\"timeZone\":28800000,\"weekBegins\":0,\"smsAvailable\":true,\"webSocket\":{\"webSocketHostName\":\"0.0.0.0\",\"webSocketProtocol\":\"plain\",\"webSocketNameSpace\":\"/system\",\"webSocketPort\":[38888,37888]},\"syncDataSet\":true,\"adminUser\":[\"sample_admin\"],\"loginInfoRemind\":true,\"loginTimeout\":3600000,\"themeConfig\":[],\"emailAvailable\":true,\"authentication\":\"default\"}\n";

    /**
     * Compared with the global locale's toString() in getLocale; only when they are equal does the
     * request's own locale get a chance to win.
     */
    private static final String DEFAULT_LANGUAGE = "zh_CN";

    /**
     * Selects the brief exception template; the three texts are HTML-encoded before rendering.
     */
    public static String generateUnavailableWebPage(String result, String reason, String solution) throws Exception {
        return generateGeneralExceptionWebPage(result, reason, solution, ExceptionHtmlType.BRIEF_HTML.htmlUrl());
    }

    /**
     * Same as generateUnavailableWebPage but renders the detailed exception template.
     */
    public static String generateErrorWebPage(String result, String reason, String solution) throws Exception {
        return generateGeneralExceptionWebPage(result, reason, solution, ExceptionHtmlType.DETAIL_HTML.htmlUrl());
    }

    /**
     * 生成错误页面
     *
     * @param result    结果
     * @param reason    原因
     * @param solution  解决方案
     * @param htmlUrl   页面路径
     * @return 错误页面
     */
    private static String generateGeneralExceptionWebPage(String result, String reason, String solution, String htmlUrl) throws Exception {

        // Every value is HTML-encoded before it reaches the template, so markup in an exception
        // message shows as text instead of being interpreted; for example "<b>" becomes its
        // entity-encoded form.
        HashMap<String, Object> parametersMap = new HashMap<>();
        parametersMap.put("result", CodeUtils.htmlEncode(result));
        parametersMap.put("reason", CodeUtils.htmlEncode(reason));
        parametersMap.put("solution", CodeUtils.htmlEncode(solution));

        return parseWebPageResource(htmlUrl, parametersMap);
    }

    /**
     * 获取ex的堆栈信息,不存在的话就返回""
     *
     * @param ex 异常
     * @return 堆栈信息
     */
    public static String getStackTraceInfo(Exception ex) {
        // Stays "" when ex is null, so callers can concatenate the result without a null check.
        String message = "";
        if (ex != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            // Closing flushes the PrintWriter into the StringWriter before its contents are read.
            printWriter.close();
            message = writer.toString();
        }
        return message;
    }

    /**
     * 获取ex的堆栈信息，如果开启安全开关就返回默认的错误提示
     */
    public static String getSecureStackTraceInfo(Exception ex) {
        // With secured responses on, the caller gets a localized generic message and no stack
        // trace leaves the server.
        if (WebSecurityConfig.getInstance().isSecuredResponse()) {
            return InterProviderFactory.getProvider().getLocText("Dec-Error_Default-Message");
        }
        //不存在的话就返回""
        return WebServiceUtils.getStackTraceInfo(ex);
    }

    /**
     * 验证码校验
     *
     * @param service StateHubService
     * @param captcha 验证码
     * @return 是否校验成功
     * @throws Exception 异常
     */
    public static boolean captchaCheck(StateHubService service, String captcha) throws Exception {
        // An empty captcha returns false without touching the store, while a non-empty one missing
        // from the store is treated as expired and throws.
        if (StringUtils.isNotEmpty(captcha)) {
            Object value = service.get(captcha);
            if (value != null) {
                // A stored value counts as a pass only when it is Boolean true; any other stored
                // object yields false.
                return value instanceof Boolean && (Boolean) value;
            } else {
                throw new CaptchaTimeoutException();
            }
        }
        return false;
    }

    /**
     * 获得部门-岗位唯一标识
     *
     * @param departmentId 部门唯一标识
     * @param postId       岗位唯一标识
     * @return 部门-岗位唯一标识
     */
    public static String createUniquePostId(String departmentId, String postId) {
        // The separator "@@@" is what parseUniquePostId and parseUniqueDepartmentPostId split on,
        // so the pair only splits back cleanly when neither id contains it; "d1" and "p1" give
        // "d1@@@p1".
        return departmentId + "@@@" + postId;
    }

    /**
     * 部门-岗位复合ID拆开
     *
     * @param uniquePostId 部门-岗位唯一标识
     * @return 部门唯一标识、岗位唯一标识
     */
    public static String[] parseUniquePostId(String uniquePostId) {
        // "d1@@@p1" yields ["d1", "p1"]; a value without the separator yields a one-element array
        // holding the whole string.
        return uniquePostId.split("@@@");
    }

    /**
     * 部门-岗位复合ID拆开
     *
     * @param uniquePostId 部门-岗位唯一标识或部门唯一标识
     * @return 部门与岗位
     */
    public static DepRole parseUniqueDepartmentPostId(String uniquePostId) {
        // Both fields start as "" so every return path produces a DepRole with non-null ids.
        DepRole depRole = new DepRole().departmentId("").postId("");
        // The separator is checked first, so "d1@@@p1" becomes department "d1" with post "p1" even
        // before the root check below.
        if (uniquePostId.contains("@@@")) {
            String[] departmentPostId = uniquePostId.split("@@@");
            return depRole.departmentId(departmentPostId[0]).postId(departmentPostId[1]);
        }
        // The literal root department id maps to empty department and post ids.
        if (ComparatorUtils.equals(uniquePostId, "decision-dep-root")) {
            return depRole.departmentId("").postId("");
        }
        // Any other value is a bare department id, leaving the post id at "".
        return depRole.departmentId(uniquePostId);
    }

    /**
     * 根据文件路径读取内容,替换参数
     *
     * @param pagePackagePath html文件路径
     * @param parametersMap   html文件中参数
     * @return 结果
     * @throws Exception 文件读取异常
     */
    public static String parseWebPageResource(String pagePackagePath, Map<String, Object> parametersMap) throws Exception {
        // 读取文件
        String homePage = IOUtils.readResourceAsString(pagePackagePath);

        // Copies into a fresh map so a null or empty argument still renders, and the renderer
        // never receives the caller's map.
        Map<String, Object> paramMap = new HashMap<>();
        if (parametersMap != null && !parametersMap.isEmpty()) {
            paramMap.putAll(parametersMap);
        }

        // 进行对应的替换
        return TemplateUtils.renderParameter4Tpl(homePage, paramMap);
    }

    /**
     * 根据文件路径读取内容,替换参数,此方法会对参数进行安全处理，防止XSS攻击
     *
     * @param pagePackagePath html文件路径
     * @param parametersMap   html文件中参数
     * @return 结果
     * @throws Exception 文件读取异常
     */
    public static String parseWebPageResourceSafe(String pagePackagePath, Map<String, Object> parametersMap) throws Exception {
        // 读取文件
        String homePage = IOUtils.readResourceAsString(pagePackagePath);

        // Unlike parseWebPageResource, the parameter map is iterated directly, so it must not be
        // null.
        Map<String, Object> paramMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : parametersMap.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                // Null values are kept as null entries so the key is still known to the renderer.
                paramMap.put(entry.getKey(), null);
                continue;
            }
            // scriptTag，styleTag，charset 使用原参数
            if (isHtmlTag(entry.getKey())) {
                // scriptTag, styleTag and charset carry markup meant to be inserted verbatim, so
                // no escaping is applied to them.
                paramMap.put(entry.getKey(), value);
                continue;
            }
            // title 使用htmlEscape后的值
            if (ComparatorUtils.equals("title", entry.getKey())) {
                // The title is HTML-escaped, so "a<b" is rendered with the angle bracket as an
                // entity.
                paramMap.put(entry.getKey(), HtmlUtils.htmlEscape(value.toString()));
                continue;
            }
            // 其他参数先判断是否是JSON字符串
            try {
                // Only used as a parse test; an IOException from Jackson's parser marks the value
                // as not JSON.
                MAPPER.readTree(value.toString());
            } catch (IOException e) {
                // 对于非JSON字符串使用原始参数
                paramMap.put(entry.getKey(), value);
                continue;
            }
            // 对于JSON字符串使用javaScriptEscape后的参数
            paramMap.put(entry.getKey(), "JSON.parse('" + JavaScriptUtils.javaScriptEscape(value.toString()) + "')");
        }

        // 进行对应的替换
        return TemplateUtils.renderParameter4Tpl(homePage, paramMap);
    }

    /**
     * Names the three keys whose values parseWebPageResourceSafe inserts raw.
     */
    private static boolean isHtmlTag(String str) {
        return "scriptTag".equals(str) || "styleTag".equals(str) || "charset".equals(str);
    }

    /**
     * 处理基于插件的类名
     * com/fr/base/Foo.class   ----> com.fr.base.Foo
     *
     * @param className 类名字
     * @return 处理后的类名字
     * @throws Exception e
     */
    public static String dealWithClassName(String className) throws Exception {
        // Both backslashes and forward slashes become dots; the first replaceAll takes a regex,
        // hence the doubled escaping for one literal backslash. "com\fr\base\Foo.class" becomes
        // "com.fr.base.Foo.class".
        className = className.replaceAll("\\\\", ".").replaceAll("/", ".");
        // The suffix is checked after the replacement, so only names ending in ".class" pass;
        // "Foo.java" throws.
        if (!className.endsWith(".class")) {
            throw new Exception("class file require correct suffixes");
        }
        // Strips the six characters of ".class", turning "com.fr.base.Foo.class" into
        // "com.fr.base.Foo".
        return className.substring(0, className.length() - ".class".length());
    }


    /**
     * 获取登陆用户的基础信息
     *
     * @param user 用户
     * @return 基础信息
     */
    public static Map<String, Object> createInitializeData(User user) throws Exception {
        // Gathers the logged-in user's identity, extra properties, home page and manager modules
        // into one map, each part fetched from its own service.
        Map<String, Object> map = new HashMap<>();
        map.put("username", user.getUserName());
        map.put("userId", user.getId());
        map.put("displayName", user.getDisplayName());
        map.put("userExtraProps", UserService.getInstance().getUserExtraProperties(user));
        map.put("creationType", user.getCreationType().toInteger());
        map.put("homepage", EntryService.getInstance().getHomePageUrl(user.getId()));
        map.put("realName", user.getRealName());
        // An empty string is passed as the second argument, the same for every user.
        map.put("modules", ManagerModuleService.getInstance().getAllDecisionMgrModules(user.getId(), ""));
        return map;
    }

    /**
     * 获取系统配置信息
     *
     * @return 系统配置信息
     */
    public static Map<String, Object> createSystemConfig() throws Exception {
        // Each entry is read live from its configuration or service on every call, so the map
        // reflects current settings rather than a cached copy.
        Map<String, Object> map = new HashMap<>();
        map.put("adminUser", UserService.getInstance().getAdminUserNameList());
        map.put("themeConfig", ConfigService.getInstance().getAllThemes());
        map.put("styleConfig", ConfigService.getInstance().getStyleConfig());
        map.put("loginInfoRemind", FSConfig.getInstance().getLoginConfig().getShowLastLoginInfo());
        map.put("authConfig", AuthorityService.getInstance().getAuthorityConfig());
        map.put("webSocket", createWebSocketConfig());
        map.put("emailAvailable", EmailManager.getInstance().isEmailConfigValid());
        map.put("smsAvailable", SMSService.getInstance().isSMSAvailable());
        // Offset of the server's default time zone in milliseconds at the current instant, so it
        // includes daylight saving when it applies.
        map.put("timeZone", TimeZone.getDefault().getOffset(System.currentTimeMillis()));
        map.put("hyperlink", HyperlinkFactory.getHyperlinks());
        map.put("authentication", FSConfig.getInstance().getPassport().markType());
        map.put("syncDataSet", UserDataSetConfig.getInstance().isTurnOn());
        map.put("weekBegins", ServerPreferenceConfig.getInstance().getFirstDayOfWeek().getConf());
        map.put("loginTimeout", FSConfig.getInstance().getLoginConfig().getLoginTimeout());
        map.put("versionInfo", SystemService.getInstance().getSystemVersion());
        map.put("frontSeed", SecurityConfig.getInstance().getFrontSeed());
        map.put("cookiePath", ServerConfig.getInstance().getCookiePath());
        map.put("cluster", ClusterBridge.isClusterMode());
        map.put("themeId", AppearanceConfig.getInstance().getThemeId());
        map.put("syncUserStrategy", UserDataSetConfig.getInstance().getStrategy());
        map.put("httpOnly", ServerConfig.getInstance().isTokenFromCookie());
        return map;
    }

    /**
     * 获取系统设置信息并且包括授权信息
     *
     * @return 系统配置
     * @throws Exception 异常
     */
    public static Map<String, Object> createSystemConfigWithLicInfo() throws Exception {
        // Builds the plain system config first, then layers licence-dependent function flags on
        // top.
        Map<String, Object> map = createSystemConfig();

        // putAll means any key returned by the register service replaces a same-named key from
        // createSystemConfig.
        map.putAll(RegisterService.getInstance().getSupportedFunctions());
        return map;
    }


    /**
     *
     * @return WebSocket 配置信息
     */
    public static Map<String, Object> createWebSocketConfig() {

        // Port list, host, context and protocol come from WebSocketConfig, while the namespace is
        // always the fixed "/system".
        Map<String, Object> param = new HashMap<>();
        param.put("webSocketPort", WebSocketConfig.getInstance().getAvailablePorts());
        param.put("webSocketHostName", WebSocketConfig.getInstance().getHostName());
        param.put("webSocketContextName", WebSocketConfig.getInstance().getSocketContext());
        param.put("webSocketProtocol", WebSocketConfig.getInstance().getProtocol().getProtocol());
        param.put("webSocketNameSpace", "/system");

        return param;
    }

    /**
     * 判断文本是否包含关键字
     *
     * @param originText    源文本
     * @param keyword       关键字
     * @param caseSensitive 是否区分大小写
     * @return true或false
     */
    public static boolean containSearchKeyword(String originText, String keyword, boolean caseSensitive) {
        // An empty or null keyword matches every text, so an empty search filter keeps all items.
        if (StringUtils.isEmpty(keyword)) {
            return true;
        }
        if (caseSensitive) {
            return originText.contains(keyword);
        } else {
            // Both sides are upper-cased, so "Report" contains "rep" here but not in the
            // case-sensitive branch.
            return originText.toUpperCase().contains(keyword.toUpperCase());
        }
    }

    /**
     * 判断文本是否包含关键字，不区分大小写
     *
     * @param originText 源文本
     * @param keyword    关键字
     * @return true或false
     */
    public static boolean containSearchKeyword(String originText, String keyword) {
        // Defaults to case-insensitive matching.
        return containSearchKeyword(originText, keyword, false);
    }


    /**
     * 是否是ajax请求
     *
     * @param request 请求
     * @return 是否是ajax请求
     */
    public static boolean ajaxRequest(HttpServletRequest request) {
        // Only the exact header value "XMLHttpRequest" counts; a missing header gives false.
        String requestType = request.getHeader("X-Requested-With");
        return ComparatorUtils.equals("XMLHttpRequest", requestType);
    }

    /**
     * True only when the password equals the fixed eight-asterisk mask string.
     */
    public static boolean isDefaultPassword(String password) {
        return ComparatorUtils.equals(password, "********");
    }

    /**
     * 从字符串中获取用户名
     *
     * @param text 文本
     * @return 用户名
     */
    public static String getUsernameByText(String text) {
        // The lookbehind matches text that follows "(" up to the next ")", excluding the brackets
        // themselves.
        Pattern pattern = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher matcher = pattern.matcher(text);
        String result = text;
        // The loop keeps the last match, so "Display (user01)" yields "user01", "a(b)(c)" yields
        // "c", and text without brackets is returned whole.
        while (matcher.find()) {
            result = matcher.group();
        }
        return result;
    }

    public static String getBase64DecodeStr(String encodeStr) {
        try {
            if (StringUtils.isNotEmpty(encodeStr)) {
                // Decoded bytes are turned into text with the server charset, not the platform
                // default.
                return new String(Base64.decode(encodeStr), ServerConfig.getInstance().getServerCharset());
            }
        } catch (Exception e) {
            // Decoding failures are logged and fall through to "", the same result as empty input.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return "";
    }

    /**
     * 生成验证码
     *
     * @param num 验证码的长度
     * @return 验证码
     */
    public static String generateCaptcha(int num) {
        // Appends num independent digits from 0 to 9; num of zero or less gives "". A String is
        // returned so leading zeros such as "0427" survive.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < num; i++) {
            stringBuilder.append(SECURE_RANDOM.nextInt(10));
        }
        return stringBuilder.toString();
    }

    /**
     * 请求中获取IP信息
     *
     * @param request 请求
     * @return IP信息
     */
    public static String getIpInfoFromRequest(HttpServletRequest request) {
        // Headers set by proxies are tried first in a fixed order; a value that is null, empty or
        // "unknown" (any case) moves on to the next source, ending at the socket address.
        String ip = request.getHeader("x-forwarded-for");
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        // The chosen value is returned unchanged apart from the loopback mapping, so a forwarded
        // header holding several comma-separated addresses is passed through as is.
        return dealWithIP(ip);
    }

    /**
     * @param ip ip地址
     * @return 本地地址返回localhost，否则返回原ip
     */
    public static String dealWithIP(String ip) {
        // IPv4 and IPv6 loopback addresses are both reported as "localhost"; any other value is
        // returned as given.
        if ("127.0.0.1".equals(ip) || "0:0:0:0:0:0:0:1".equals(ip)) {
            // 本地
            return "localhost";
        } else {
            return ip;
        }
    }

    /**
     * 依据请求中获取浏览器信息
     * 此方法作用是解析浏览器信息，传入用户请求agent详情，解析出浏览器信息
     *
     * @param browserDetails 浏览器相关细节
     * @return 浏览器信息
     */
    public static String getBrowserInfoFromRequest(String browserDetails) {

        // Joins a browser name to its version, so results look like "Chrome-74.0".
        String token = "-";
        String userAgent = browserDetails;
        String browser = StringUtils.EMPTY;

        // Detection uses the lower-cased copy, while the original string is sliced so output keeps
        // its capitalisation.
        String lowerCaseBrowserInfo = userAgent.toLowerCase();
        try {
            // Branch order matters because one user agent can name several browsers: Edge is
            // tested first since its string also contains "chrome" and "safari". "Edge/17.17134"
            // becomes "Edge-17.17134".
            if (lowerCaseBrowserInfo.contains("edge")) {
                browser = browserDetails.substring(browserDetails.indexOf("Edge")).split(" ")[0].replace("/", "-");
            } else if (lowerCaseBrowserInfo.contains("msie")) {
                // "MSIE 10.0; Windows NT" is cut at ";" to "MSIE 10.0", then rebuilt as "IE-10.0".
                String substring = userAgent.substring(userAgent.indexOf("MSIE")).split(";")[0];
                browser = substring.split(" ")[0].replace("MSIE", "IE") + "-" + substring.split(" ")[1];
            } else if (lowerCaseBrowserInfo.contains("safari") && lowerCaseBrowserInfo.contains("version")) {
                // Safari is recognised by "Version/"; Chrome's agent also mentions Safari but
                // lacks "version" and falls to the Chrome branch. "Version/12.1 Safari/605" gives
                // "Safari-12.1".
                browser = userAgent.substring(userAgent.indexOf("Safari")).split(" ")[0].split("/")[0]
                        + token + userAgent.substring(userAgent.indexOf("Version")).split(" ")[0].split("/")[1];
            } else if (lowerCaseBrowserInfo.contains("opr") || lowerCaseBrowserInfo.contains("opera")) {
                if (lowerCaseBrowserInfo.contains("opera")) {
                    // Old Opera strings give the name from "Opera/..." and the version from
                    // "Version/...", such as "Opera-12.16".
                    browser = userAgent.substring(userAgent.indexOf("Opera")).split(" ")[0].split("/")[0]
                            + token + userAgent.substring(userAgent.indexOf("Version")).split(" ")[0].split("/")[1];
                } else if (lowerCaseBrowserInfo.contains("opr")) {
                    // Newer Opera identifies as "OPR/60.0", which becomes "Opera-60.0".
                    browser = userAgent.substring(userAgent.indexOf("OPR")).split(" ")[0].replace("/", token)
                            .replace("OPR", "Opera");
                }
            } else if (lowerCaseBrowserInfo.contains("chrome")) {
                // "Chrome/74.0.3729.169" becomes "Chrome-74.0.3729.169".
                browser = userAgent.substring(userAgent.indexOf("Chrome")).split(" ")[0].replace("/", token);
            } else if (lowerCaseBrowserInfo.contains("mozilla/7.0") || lowerCaseBrowserInfo.contains("netscape6") ||
                    lowerCaseBrowserInfo.contains("mozilla/4.7") || lowerCaseBrowserInfo.contains("mozilla/4.78") ||
                    lowerCaseBrowserInfo.contains("mozilla/4.08") || lowerCaseBrowserInfo.contains("mozilla/3")) {
                // These legacy tokens give a fixed label with no version.
                browser = "Netscape-?";

            } else if (lowerCaseBrowserInfo.contains("firefox")) {
                // Firefox is tested before the "rv" branch because its agent also carries "rv:".
                browser = userAgent.substring(userAgent.indexOf("Firefox")).split(" ")[0].replace("/", token);
            } else if (lowerCaseBrowserInfo.contains("rv")) {
                // Handles agents with "rv:" and none of the earlier names: "rv:11.0) like Gecko"
                // becomes "-11.0)"; dropping the last character below gives "IE-11.0".
                String IEVersion = userAgent.substring(userAgent.indexOf("rv")).split(" ")[0].replace("rv:", token);
                browser = "IE" + IEVersion.substring(0, IEVersion.length() - 1);
            } else {
                browser = "UnKnown, More-Info: " + userAgent;
            }
        } catch (Exception ignore) {
            // Any slicing failure, such as a missing "Version" token, gives the same fallback
            // label that embeds the raw agent.
            browser = "UnKnown, More-Info: " + userAgent;
        }
        return browser;
    }

    public static GZIPResponseWrapper getGZIPResponseWrapper(HttpServletRequest req, HttpServletResponse res) {
        // Returns a wrapper only when both the server setting and the client's browser allow gzip;
        // otherwise null, so callers must keep the plain response in that case.
        if (ServerPreferenceConfig.getInstance().isSupportGzip() && Browser.resolve(req).supportGzip()) {
            return new GZIPResponseWrapper(res);
        }
        return null;
    }

    /**
     * 依据请求中获取系统信息
     * 此方法作用是判断客户端操作系统，传入用户请求的agent详情，解析出是什么系统
     *
     * @param browserDetails 浏览器相关细节
     * @return 系统信息
     */
    public static String getOSInfoFromRequest(String browserDetails) {
        String os;
        // Windows is tested first; "mac" excludes iPhone agents because they also contain "Mac OS
        // X", letting them reach the IPhone branch.
        if (browserDetails.toLowerCase().contains("windows")) {
            os = "Windows";
        } else if (browserDetails.toLowerCase().contains("mac") && !browserDetails.toLowerCase().contains("iphone")) {
            os = "Mac";
        } else if (browserDetails.toLowerCase().contains("x11")) {
            os = "Unix";
        } else if (browserDetails.toLowerCase().contains("android")) {
            os = "Android";
        } else if (browserDetails.toLowerCase().contains("iphone")) {
            os = "IPhone";
        } else {
            os = "UnKnown, More-Info: " + browserDetails;
        }
        return os;
    }

    /**
     * 是否含有SQL敏感字符
     *
     * @param inputString 输入的字符串
     * @return 是否含有SQL敏感字符
     */
    public static boolean containSQLChars(String inputString) {
        // Empty or null input counts as free of SQL characters.
        if (StringUtils.isEmpty(inputString)) {
            return false;
        }
        // Either a forbidden word or a special character, as judged by EscapeSqlHelper, marks the
        // input.
        return EscapeSqlHelper.getInstance().hasForbidWord(inputString) || EscapeSqlHelper.getInstance().hasSpecialChar(inputString);
    }

    /**
     * 获取服务的路径
     *
     * @param request 请求
     * @return 路径
     */
    public static String getServiceFullUrl(HttpServletRequest request, String mapping) {
        // Assumes the original URL ends with mapping: that many characters are cut from the end,
        // so a URL ending in "/login" with mapping "/login" loses six characters and leaves the
        // service base.
        String originalUrl = NetworkHelper.getOriginalURL(request, false);
        return originalUrl.substring(0, originalUrl.length() - mapping.length());
    }

    /**
     * 获取可视化管理中的信息
     *
     * @return 信息
     */
    public static List<Object> getVisualizationParam() {
        List<Object> result = new LinkedList<>();
        Configuration[] configurations = ConfigContext.getLoadedVisualizationConfiguration();
        // TreeMap keys sort priorities in ascending order, which fixes the order of categories in
        // the result; configurations with equal priority keep their array order.
        Map<Integer, List<Object>> priorityConfMap = new TreeMap<>();
        if (ArrayUtils.isNotEmpty(configurations)) {
            for (Configuration configuration : configurations) {
                // Every loaded visualization configuration is expected to carry this annotation,
                // since priority and category are read from it without a null check.
                Visualization visualization =
                        configuration.getClass().getAnnotation(com.fr.config.Visualization.class);
                if (priorityConfMap.get(visualization.priority()) == null) {
                    priorityConfMap.put(visualization.priority(), new LinkedList<Object>());
                }
                List<Object> values = new LinkedList<>();
                Map<String, Object> map = new HashMap<>();
                // The flag true produces descriptor maps and drops fields whose status is HIDE, so
                // each category maps to a list of key, value, name, restart, description, group
                // and type entries.
                Map<String, Object> paramMap = getConfigValue(configuration, true);
                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                    values.add(entry.getValue());
                }
                // Each element of the result is a one-entry map from category name to that list.
                map.put(visualization.category(), values);
                priorityConfMap.get(visualization.priority()).add(map);
            }
        }
        for (List<Object> value : priorityConfMap.values()) {
            result.addAll(value);
        }
        return result;
    }

    /**
     * 更新可视化配置项
     *
     * @param category 模块
     * @param param    信息
     */
    public static void setVisualizationParam(String category, final Map<String, Object> param) {
        Configuration[] configurations = ConfigContext.getLoadedVisualizationConfiguration();
        if (ArrayUtils.isNotEmpty(configurations)) {
            for (final Configuration configuration : configurations) {
                Visualization visualization =
                        configuration.getClass().getAnnotation(Visualization.class);
                // Only the first configuration whose category matches is updated and logged; an
                // unknown category changes nothing and records nothing.
                if (ComparatorUtils.equals(category, visualization.category())) {
                    setConfigValue(configuration, param);
                    MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Manage_PlatformModule",
                            "Dec-System_Normal", category, "Dec-Log_Update"));
                    return;
                }
            }
        }
    }

    /**
     * 取可视化配置具体信息
     *
     * @param configuration 配置
     * @return 具体信息
     */
    public static Map<String, Object> getConfigValue(Configuration configuration) {
        // The public form returns plain identifier-to-value pairs without descriptors.
        return getConfigValue(configuration, false);
    }

    private static Map<String, Object> getConfigValue(Configuration configuration, boolean showIdentifier) {
        // LinkedHashMap keeps entries in the order getDeclaredFields returns the fields.
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            Class targetClass = configuration.getClass();
            // Only fields declared on the runtime class itself are inspected; fields inherited
            // from superclasses are not.
            Field[] fields = targetClass.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Identifier.class)) {
                    Identifier identifier = field.getAnnotation(Identifier.class);
                    String filedName = identifier.value();
                    // Needed because the Conf holders may be private fields.
                    field.setAccessible(true);
                    Object confObject = field.get(configuration);
                    Object value = null;
                    // Only Conf holders yield a value; other annotated fields and null values
                    // leave no entry.
                    if (confObject instanceof Conf) {
                        Conf conf = (Conf) confObject;
                        value = conf.get();
                    }
                    if (value != null) {
                        try {
                            if (!showIdentifier) {
                                result.put(filedName, value);
                            } else {
                                Status status = identifier.status();
                                if (status != Status.HIDE) {
                                    Map<String, Object> identifierMap = new HashMap<String, Object>();
                                    identifierMap.put("key", filedName);
                                    identifierMap.put("value", value);
                                    identifierMap.put("name", identifier.name());
                                    identifierMap.put("restart", identifier.restart());
                                    identifierMap.put("description", identifier.description());
                                    identifierMap.put("group", identifier.group());
                                    // The type is the runtime class name of the current value,
                                    // which describes the value to the caller.
                                    identifierMap.put("type", value.getClass().getName());
                                    result.put(filedName, identifierMap);
                                }
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An error outside the per-field handling is logged and the entries gathered so far
            // are returned.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * 设置可视化配置项具体值
     *
     * @param configuration 配置
     * @param param 具体信息
     */
    public static void setConfigValue(final Configuration configuration, final Map<String, Object> param) {
        try {
            //记录已提交日志的资源，防止同一资源重复记录
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    // Resources already logged in this call; several fields sharing one resource
                    // produce a single operation record.
                    List<String> records = new ArrayList<>();
                    Class targetClass = configuration.getClass();
                    Field[] fields = targetClass.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.isAnnotationPresent(Identifier.class)) {
                            String filedName = field.getAnnotation(Identifier.class).value();
                            Object value = null;
                            // Keys missing from param leave their fields untouched, while a key
                            // present with null sets the holder to null.
                            if (param.containsKey(filedName)) {
                                try {
                                    value = param.get(filedName);
                                    field.setAccessible(true);
                                    Object confObject = field.get(configuration);
                                    if (confObject instanceof Conf) {
                                        Conf conf = (Conf) confObject;
                                        // Only Conf holders are written; other field types are
                                        // skipped silently.
                                        conf.set(value);
                                    }
                                } catch (Exception ignore) {
                                }
                                // 记录日志
                                if (field.isAnnotationPresent(DecisionConfigRecord.class)) {
                                    DecisionConfigRecord record = field.getAnnotation(DecisionConfigRecord.class);
                                    if (!records.contains(record.resource())) {
                                        // The operation text comes from getOperateByValue, which
                                        // gives "" for a null value.
                                        MetricRegistry.getMetric().submit(OperateMessage.build(record.type(),
                                                record.item(), record.resource(), getOperateByValue(value, record)));
                                        records.add(record.resource());
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    // Limits the transaction to the class of the configuration being changed.
                    return new Class[]{configuration.getClass()};
                }
            });

        } catch (Exception e) {
            // A failure of the transaction as a whole is logged, not rethrown, so callers see no
            // exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private static String getOperateByValue(Object value, DecisionConfigRecord record) {
        if (value == null) {
            return StringUtils.EMPTY;
        }
        // The record's operate type turns the new value and its configured operate value into log
        // text.
        return record.operateType().parseOperateValue(value, record.operateValue());
    }

    /**
     * 获取文件或文件夹信息
     *
     * @return 文件或文件夹名
     */
    public static List<FileNodeBean> getFileNodes(String parentPath, String rootDirectory, String[] acceptSuffix) throws Exception {
        // An empty parent path yields an empty list without touching the file system.
        if (StringUtils.isEmpty(parentPath)) {
            return new ArrayList<>();
        }
        // The root itself is listed as given; any other path is checked for ".." segments and then
        // joined under the root.
        if (!ComparatorUtils.equals(parentPath, rootDirectory)) {
            if (invalidFilePath(parentPath)) {
                throw new SpecialCharProhibitException();
            }
            parentPath = StableUtils.pathJoin(new String[] {
                    rootDirectory,
                    parentPath
            });
        }
        FileNode[] fileNodes = FRContext.getFileNodes().list(parentPath);

        List<FileNodeBean> nodeList = new ArrayList<>();
        if (null != fileNodes) {
            for (FileNode fileNode : fileNodes) {
                // Paths are made relative by cutting the root plus one separator: with root
                // "reportlets", "reportlets/a/b.cpt" becomes "a/b.cpt".
                String path = fileNode.getEnvPath().substring(rootDirectory.length() + 1);
                String pPath = fileNode.getParent();
                // Children directly under the root get a null parent path rather than an empty
                // string.
                if (ComparatorUtils.equals(pPath, rootDirectory)) {
                    pPath = null;
                } else {
                    pPath = pPath.substring(rootDirectory.length() + 1);
                }
                FileNodeBean fileNodeBean = new FileNodeBean(fileNode.isDirectory(), path, pPath, path, fileNode.getName());
                // Directories always pass the suffix filter when acceptSuffix is non-empty, so
                // folders stay browsable.
                if (acceptSuffix(fileNode, acceptSuffix)) {
                    nodeList.add(fileNodeBean);
                }
            }
        }
        return nodeList;
    }

    /**
     * 递归查询所有文件
     *
     * @param pPath         父目录
     * @param rootDirectory 顶级目录
     * @param acceptSuffix  接受文件类型
     * @return 文件或文件夹名
     */
    public static List<FileNodeBean> getRecursiveFileNodes(String pPath, String rootDirectory, String[] acceptSuffix) throws Exception {
        // pPath is an environment path used as given, not joined under rootDirectory; recursion
        // passes each child's full environment path.
        FileNode[] fileNodes = FRContext.getFileNodes().list(pPath);
        List<FileNodeBean> nodeList = new ArrayList<>();
        if (null != fileNodes) {
            for (FileNode fileNode : fileNodes) {
                String path = fileNode.getEnvPath().substring(rootDirectory.length() + 1);
                String parentPath = fileNode.getParent();
                // Null parents and parents equal to the root both become null; others are made
                // relative to the root.
                if (parentPath != null && !ComparatorUtils.equals(parentPath, rootDirectory)) {
                    parentPath = parentPath.substring(rootDirectory.length() + 1);
                } else {
                    parentPath = null;
                }
                FileNodeBean node = new FileNodeBean(fileNode.isDirectory(), path, parentPath, path, fileNode.getName());
                if (acceptSuffix(fileNode, acceptSuffix)) {
                    nodeList.add(node);
                }
                // Depth-first: each directory is followed immediately by all of its descendants in
                // the list.
                if (fileNode.isDirectory()) {
                    nodeList.addAll(getRecursiveFileNodes(fileNode.getEnvPath(), rootDirectory, acceptSuffix));
                }
            }
        }
        return nodeList;
    }

    private static boolean acceptSuffix(FileNode fileNode, String[] acceptSuffix) {
        // An empty suffix array rejects every node, directories included, because the loop never
        // runs.
        for (String suffix : acceptSuffix) {
            if (fileNode.isDirectory() || fileNode.isFileType(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成带签名的jwt
     *
     * @param sessionId     会话ID
     * @param votePath      路径
     * @return 带签名的jwt
     */
    public static String generateVoteToken(String sessionId, String votePath) {
        // Delegates to JwtUtils' default JWT, carrying the session id and the vote path.
        return JwtUtils.createDefaultJWT(sessionId, votePath);
    }

    /**
     * 判断是否包含非法字符，注意，String为null会返回false
     *
     * @param type        字符限制类型
     * @param inputString 输入的字符串
     * @return 是否包含非法字符
     */
    public static boolean containIllegalChars(CharLimitType type, String inputString) {
        // Null counts as having no illegal characters.
        if (inputString == null) {
            return false;
        }
        Pattern pattern = type.getPattern();
        // matches() must cover the whole string, so input is illegal as soon as any part falls
        // outside the type's pattern.
        return !pattern.matcher(inputString).matches();
    }

    /**
     * 判断抛出异常是否是“缺失jdbc jar包异常”
     *
     * @param e      异常
     * @param driver 数据连接库
     * @return true代表此此异常是缺失jdbc jar包异常，否则不是
     */
    public static boolean lackDriver(Throwable e, String driver) {
        // True only for ClassNotFoundException whose message contains the driver name.
        return e instanceof ClassNotFoundException && e.getMessage().contains(driver);
    }

    public static Locale getLocale(HttpServletRequest req) {
        Locale global = LanguageConfig.getInstance().getLocale();
        // When the global locale is the default "zh_CN", the request's locale is used instead; any
        // other configured global locale wins over the request.
        Locale locale = DEFAULT_LANGUAGE.equals(global.toString()) ? WebUtils.getLocale(req) : global;
        try {
            // A language stored on the user found through the request cookie overrides both; any
            // failure, such as no logged-in user, keeps the locale chosen above.
            User user = UserService.getInstance().getUserByRequestCookie(req);
            if (StringUtils.isNotEmpty(user.getLanguage())) {
                locale = GeneralUtils.createLocale(user.getLanguage());
            }
        } catch (Exception ignore) {
        }
        return locale;
    }

    public static boolean invalidFilePath(String path) {
        // Flags any ".." path segment: "a/../b", "..", "a/.." and "a\.." are rejected, while
        // "a..b" passes.
        return path.contains("../") || path.contains("..\\") || path.equals("..") || path.endsWith("/..") || path.endsWith("\\..");
    }

    /**
     * 根据云中心能否取到ping地址判断当前是否在线
     *
     * @return 如果可以，返回true，否则，返回false
     */
    public static boolean isOnline() {
        // Online means the cloud center returned a non-empty ping URL; the URL itself is never
        // requested here.
        String ping = CloudCenter.getInstance().acquireUrlByKind("ping", StringUtils.EMPTY);
        return StringUtils.isNotEmpty(ping);
    }

}
