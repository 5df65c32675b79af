/*
 * Serves the decision platform's authentication HTTP endpoints: it renders the login and first-run
 * initialization pages, handles password, captcha and cross-domain login and logout, refreshes and
 * checks tokens, sends and checks captchas, changes and resets passwords, and serves login-page
 * images and slider checks. Most methods are thin adapters that read request data, call a
 * singleton service obtained through getInstance(), and wrap the result in Response. The class has
 * no fields, so all shared state lives in the configuration and service singletons. The two HTML
 * endpoints build a parameter map and fill a classpath template through
 * WebServiceUtils.parseWebPageResourceSafe.
 */
package com.fr.web.controller.decision.api.auth;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.data.NetworkHelper;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.hyperlink.HyperlinkFactory;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.web.InitializationComponent;
import com.fr.decision.web.LoginComponent;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DeviceBinding;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.bean.authentication.LoginCaptchaBean;
import com.fr.decision.webservice.bean.authentication.LoginDetailInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.bean.config.LoginAppearanceType;
import com.fr.decision.webservice.bean.config.RefreshTokenBean;
import com.fr.decision.webservice.bean.user.CaptchaReceiverBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.login.LogInOutResultInfo;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.attach.AttachmentService;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.login.event.DecisionInitEvent;
import com.fr.decision.webservice.v10.login.event.LogInOutEvent;
import com.fr.decision.webservice.v10.login.slider.SliderVerificationService;
import com.fr.decision.webservice.v10.password.strategy.PasswordStrategyService;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.EventDispatcher;
import com.fr.general.CloudCenter;
import com.fr.general.CloudCenterConfig;
import com.fr.general.http.HttpToolbox;
import com.fr.security.JwtUtils;
import com.fr.security.SecurityConfig;
import com.fr.stable.web.Device;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The class-level checker with required = false lets endpoints accept requests without a login;
 * refreshToken and changeCurrentUserPassword add their own LoginStatusChecker to require one.
 */
@Controller("auth")
@LoginStatusChecker(required = false)
public class LoginResource {

    /**
     * The result comes from one of three paths, checked in order. A logged-in user is redirected
     * to the servlet root, but only when force-redirect is configured. A LOGIN_URL appearance type
     * redirects to the custom page. In every other case login.html is rendered with the title, the
     * serialized login appearance, the charset, the asset tags and the system map.
     */
    @RequestMapping(value = "/login", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    public String page(HttpServletRequest req, HttpServletResponse res) throws Exception {

        // 如果已经登录, 重定向到首页
        if (LoginService.getInstance().isLogged(req) && FSConfig.getInstance().getLoginConfig().isForceRedirectAfterLogin()) {
            // The ${fineServletURL} template variable is rendered to get the redirect target; the
            // empty string returned next keeps the body empty after the redirect is sent.
            res.sendRedirect(TemplateUtils.render("${fineServletURL}"));
            return "";
        }

        // 跳转到自定义登录页面
        if (AppearanceConfig.getInstance().getLoginType() == LoginAppearanceType.LOGIN_URL.toInteger()) {
            // A relative custom URL gets the "../" prefix first; the origin query parameter is
            // appended only when present, so a request without it redirects to the bare custom
            // URL.
            String url = dealWithLoginUrl( AppearanceConfig.getInstance().getLoginUrl());
            String origin = req.getParameter("origin");
            if (origin != null) {
                url = HttpToolbox.appendQuery(url, "origin", origin);
            }
            res.sendRedirect(url);
            return "";
        }

        Map<String, Object> param = new HashMap<String, Object>();

        // One mapper serializes both loginConfig and the system map, so the template receives them
        // as JSON strings rather than as objects.
        ObjectMapper mapper = new ObjectMapper();
        param.put("title", AppearanceConfig.getInstance().getPlatformTitle());
        param.put("loginConfig", mapper.writeValueAsString(ConfigService.getInstance().getLoginAppearanceConfig()));
        param.put("charset", ServerConfig.getInstance().getServerCharset());
        // The asset set is chosen per browser through Browser.resolve; the same path group yields
        // both the style tags and the script tags for LoginComponent.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), LoginComponent.KEY);
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));

        Map<String, Object> system = new HashMap<String, Object>();
        system.put("frontSeed", SecurityConfig.getInstance().getFrontSeed());
        system.put("cloudEnabled", CloudCenterConfig.getInstance().isOnline());
        system.put("urlIP", CloudCenter.getInstance().acquireConf("decision.queryip", ""));
        if (AppearanceConfig.getInstance().isCopyrightInfoDisplay()) {
            system.putAll(LoginService.getInstance().getCopyrightInfo(req));
        }
        param.put("system", mapper.writeValueAsString(system));
        return WebServiceUtils.parseWebPageResourceSafe("/com/fr/web/controller/decision/entrance/resources/login.html", param);
    }

    // 非绝对地址、非以 . \ / 开头的相对地址补上 "../" 前缀
    private String dealWithLoginUrl(String url) {
        return Pattern.compile("^((https|http)?://|^\\.|^\\\\|^/)").matcher(url).find() ? url : "../" + url;
    }

    @RequestMapping(value = "/login/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getLastLoginInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The username is taken from the request itself, so the returned details belong to whoever
        // the request identifies.
        return Response.ok(LoginService.getInstance().getLastLoginDetailInfo(LoginService.getInstance().getUserNameFromRequest(req)));
    }


    @RequestMapping(value = "/login/info", method = RequestMethod.POST)
    @ResponseBody
    public Response saveLastLoginInfo(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginDetailInfoBean loginDetailInfoBean) throws Exception {
        // The bean is stored together with the request, and the endpoint returns success whenever
        // the service does not throw.
        LoginService.getInstance().saveLoginDetailInfo(req, loginDetailInfoBean);
        return Response.success();
    }

    /**
     * Login with a password. The DeviceBinding annotation binds the first device automatically.
     * The success event fires only after the service returns a response. On any exception a
     * failure event carrying the username from the request bean fires, and the original exception
     * is rethrown so the caller still sees it. An exception raised while firing the success event
     * also lands in the catch, so a failure event follows it.
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    @DeviceBinding(autoBindFirstDevice = true)
    public Response login(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginRequestInfoBean loginRequestInfoBean) throws Exception {
        LoginResponseInfoBean responseInfoBean;
        try {
            responseInfoBean = LoginService.getInstance().login(req, res, loginRequestInfoBean);
            EventDispatcher.fire(LogInOutEvent.LOGIN, new LogInOutResultInfo(req, res, loginRequestInfoBean.getUsername(), true));
        } catch (Exception e) {
            EventDispatcher.fire(LogInOutEvent.LOGIN, new LogInOutResultInfo(req, res, loginRequestInfoBean.getUsername(), false));
            throw e;
        }
        return Response.ok(responseInfoBean);
    }

    /**
     * login by oauth captcha token
     * @param req            req
     * @param res            res
     * @param captchaTokenBean token
     * @return 验证成功使用原始接口登录，返回登录结果
     * @throws Exception
     */
    @RequestMapping(value = "/login/captcha", method = RequestMethod.POST)
    @ResponseBody
    public Response login(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginCaptchaBean captchaTokenBean) throws Exception {
        // The captcha bean carries no username, so the success event takes it from the service's
        // response; on failure there is no response, and the event records an empty username.
        LoginResponseInfoBean responseInfoBean;
        try {
            responseInfoBean = LoginService.getInstance().login(req, res, captchaTokenBean);
            EventDispatcher.fire(LogInOutEvent.LOGIN, new LogInOutResultInfo(req, res, responseInfoBean.getUsername(), true));
        } catch (Exception e) {
            EventDispatcher.fire(LogInOutEvent.LOGIN, new LogInOutResultInfo(req, res, "", false));
            throw e;
        }
        return Response.ok(responseInfoBean);
    }

    /**
     * Credentials arrive as GET query parameters. The callback defaults to "callback". A missing
     * encrypted flag binds as false, and validity is a required integer.
     */
    @RequestMapping(value = "/login/cross/domain", method = RequestMethod.GET)
    @ResponseBody
    public String crossDomainLogin(HttpServletRequest req, HttpServletResponse res,
                                   @RequestParam("fine_username") String username, @RequestParam("fine_password") String password,
                                   @RequestParam("validity") int validity, @RequestParam(value = "callback", required = false, defaultValue = "callback") String callback,
                                   @RequestParam(value = "encrypted", required = false) boolean encrypted) throws Exception {

        // The password goes through TransmissionTool.decrypt with the encrypted flag before the
        // service sees it; the service result is then turned into the cross-domain string body.
        password = TransmissionTool.decrypt(encrypted, password);
        return LoginService.getInstance().crossDomainLogin(req, res, username, password, validity, callback).createCrossDomainResponse();
    }

    /**
     * This endpoint has no ResponseBody and returns nothing, so only the service writes to the
     * response. In both the success and the failure event, the username is read from the request
     * after logout has been attempted.
     */
    @RequestMapping(value = "/logout", method = RequestMethod.POST)
    public void logout(HttpServletRequest req, HttpServletResponse res) throws Exception {
        try {
            LoginService.getInstance().logout(req, res);
            EventDispatcher.fire(LogInOutEvent.LOGOUT, new LogInOutResultInfo(req, res, LoginService.getInstance().getUserNameFromRequest(req), true));
        } catch (Exception e) {
            EventDispatcher.fire(LogInOutEvent.LOGOUT, new LogInOutResultInfo(req, res, LoginService.getInstance().getUserNameFromRequest(req), false));
            throw e;
        }

    }

    @RequestMapping(value = "/logout/cross/domain", method = RequestMethod.GET)
    @ResponseBody
    public String logout(HttpServletRequest req, HttpServletResponse res,
                         @RequestParam(value = "callback", required = false, defaultValue = "callback") String callback) throws Exception {

        // This overload differs from the POST logout: it takes a callback, fires no logout event
        // and returns the cross-domain string built from the service result.
        return LoginService.getInstance().crossDomainLogout(req, res, callback).createCrossDomainResponse();
    }

    @RequestMapping(value = "/refresh/token", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker
    public Response refreshToken(HttpServletRequest req, HttpServletResponse res, @RequestParam("fine_auth_token") String token) throws Exception {
        // The token comes from the fine_auth_token query parameter, and the service's Response is
        // returned as is, without a further wrapper.
        return LoginService.getInstance().refreshToken(token);
    }

    /**
     * refreshTokenBean必填，前端默认传none，服务端自己拿token
     *
     * @param req              req
     * @param res              res
     * @param refreshTokenBean token
     * @return refreshResponse
     * @throws Exception
     */
    @RequestMapping(value = "/token/refresh", method = RequestMethod.POST)
    @ResponseBody
    public Response tokenRefresh(HttpServletRequest req, HttpServletResponse res, @RequestBody RefreshTokenBean refreshTokenBean) throws Exception {
        // The request and response are handed on with the bean, so the service can read or write
        // token data on them directly.
        return LoginService.getInstance().tokenRefresh(req, res, refreshTokenBean);
    }

    @RequestMapping(value = "/login/initialization", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    public String addAdminPage(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Once the system is initialized, the page redirects to the servlet root and returns null,
        // so no template is rendered.
        if (SystemService.getInstance().checkSystemInit()) {
            res.sendRedirect(TemplateUtils.render("${fineServletURL}"));
            return null;
        }
        // DecisionInitEvent.Before is fired with the request before any page parameter is built,
        // so listeners run ahead of rendering.
        EventDispatcher.fire(DecisionInitEvent.Before, req);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("title", AppearanceConfig.getInstance().getPlatformTitle());
        // Unlike the login page, the system map here comes from createSystemConfig, and no
        // loginConfig entry is provided.
        param.put("system", new ObjectMapper().writeValueAsString(createSystemConfig()));
        param.put("charset", ServerConfig.getInstance().getServerCharset());
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), InitializationComponent.KEY);
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));
        return WebServiceUtils.parseWebPageResourceSafe("/com/fr/web/controller/decision/entrance/resources/initialization.html", param);
    }

    @RequestMapping(value = "/login/admin", method = RequestMethod.POST)
    @ResponseBody
    public Response addAdminUser(HttpServletRequest req, HttpServletResponse res, @RequestBody UserBean userBean) throws Exception {
        // This uses the same initialization check as addAdminPage, so an admin can be added only
        // while the system is still uninitialized; afterwards every call fails with a plain
        // Exception.
        if (SystemService.getInstance().checkSystemInit()) {
            throw new Exception("system has already been initialized");
        }
        // The admin user is created from the posted bean, and success is returned only when the
        // service does not throw.
        UserService.getInstance().addAdminUser(userBean);
        return Response.success();
    }

    /**
     * 已被新接口替代
     *
     * @param req               req
     * @param res               res
     * @param username          username
     * @param type              type
     * @param receiver          receiver
     * @param oauthCaptchaToken oauthCaptchaToken
     * @return 验证码发送结果
     * @throws Exception
     */
    @Deprecated
    @RequestMapping(value = "/login/captcha", method = RequestMethod.GET)
    @ResponseBody
    public Response sendLoginCaptcha(HttpServletRequest req, HttpServletResponse res, @RequestParam(value = "username", required = false) String username,
                                     @RequestParam("type") String type, @RequestParam("receiver") String receiver,
                                     @RequestParam(value = "token", required = false) String oauthCaptchaToken) throws Exception {
        // The username and token query parameters are optional, so either may reach the service as
        // null.
        return Response.ok(LoginService.getInstance().sendLoginCaptcha(username, type, receiver, oauthCaptchaToken));
    }

    @RequestMapping(value = "/login/captcha/gain", method = RequestMethod.POST)
    @ResponseBody
    public Response sendLoginCaptchaSafe(HttpServletRequest req, HttpServletResponse res, @RequestBody CaptchaReceiverBean captchaReceiverBean) throws Exception {
        // The body carries the same four values as the GET variant; the captcha send token fills
        // the service's token argument.
        return Response.ok(LoginService.getInstance().sendLoginCaptcha(captchaReceiverBean.getUsername(),
                captchaReceiverBean.getType(), captchaReceiverBean.getReceiver(), captchaReceiverBean.getCaptchaSendToken()));
    }

    /**
     * 校验登录验证码
     *
     * @param req             req
     * @param res             res
     * @param loginCaptchaBean 验证码信息
     * @return 校验通过返回成功
     * @throws Exception
     */
    @RequestMapping(value = "/login/captcha", method = RequestMethod.PUT)
    @ResponseBody
    public Response checkLoginCaptcha(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginCaptchaBean loginCaptchaBean) throws Exception {
        // Success is returned only when the service does not throw; a failed check propagates as
        // an exception.
        LoginService.getInstance().checkLoginCaptcha(loginCaptchaBean);
        return Response.success();
    }

    /**
     * 根据旧密码修改密码
     *
     * @param req                req
     * @param res                res
     * @param passwordChangeBean 修改后的密码信息
     * @return 修改结果
     * @throws Exception
     */
    @RequestMapping(value = "/login/pwd/change", method = RequestMethod.POST)
    @ResponseBody
    public Response changePassword(HttpServletRequest req, HttpServletResponse res, @RequestBody PasswordChangeBean passwordChangeBean) throws Exception {
        // mobile 兼容旧版本
        boolean mobileRequest = WebUtils.getDevice(req).isMobile();
        // A non-mobile request is refused when email or SMS verification after a password change
        // is configured; a mobile request skips this rule and goes straight to the change by old
        // password.
        if (!mobileRequest &&
                (PasswordStrategyConfig.getInstance().isEmailVerificationAfterChangePassword() ||
                PasswordStrategyConfig.getInstance().isSmsVerificationAfterChangePassword())) {
            throw new Exception("you must verification when change password");
        }
        // Here the username comes from the posted bean, whereas changeCurrentUserPassword
        // overwrites it with the logged-in user.
        return Response.ok(UserService.getInstance().changePasswordByOldPwd(passwordChangeBean));

    }


    /**
     * 根据找回密码令牌信息修改密码（找回密码模式）
     *
     * @param req                req
     * @param res                res
     * @param passwordChangeBean 修改后密码
     * @throws Exception
     */
    @RequestMapping(value = "/login/pwd/resetting", method = RequestMethod.PUT)
    @ResponseBody
    public Response resetPasswordByToken(HttpServletRequest req, HttpServletResponse res, @RequestBody PasswordChangeBean passwordChangeBean) throws Exception {
        // The bean is passed on unchanged, and success means only that the service did not throw.
        LoginService.getInstance().resetPasswordByCaptchaToken(passwordChangeBean);
        return Response.success();
    }


    /**
     * 修改当前登录用户密码
     *
     * @param req                req
     * @param res                res
     * @param passwordChangeBean 修改后的密码信息（旧密码、新密码）
     * @return 修改结果
     * @throws Exception
     */
    @RequestMapping(value = "/login/pwd/change/current", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker
    public Response changeCurrentUserPassword(HttpServletRequest req, HttpServletResponse res, @RequestBody PasswordChangeBean passwordChangeBean) throws Exception {
        // Any username in the body is replaced with the one resolved from the login, so only the
        // current user's password can be changed here.
        passwordChangeBean.setUsername(LoginService.getInstance().getUserNameFromRequest(req));
        return Response.ok(UserService.getInstance().changePasswordByOldPwd(passwordChangeBean));
    }

    /**
     * 已被新接口替代
     *
     * @param req req
     * @param res res
     * @return 用户验证工具列表
     * @throws Exception
     */
    @Deprecated
    @RequestMapping(value = "/login/validation/tool", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginValidationTool(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The username is resolved from the request instead of from a token.
        return Response.ok(UserService.getInstance().getUserValidationTool(LoginService.getInstance().getUserNameFromRequest(req)));
    }

    /**
     * 用户验证工具列表，根据令牌中的用户名返回可用的验证工具列表
     */
    @RequestMapping(value = "/login/validation/tool", method = RequestMethod.POST)
    @ResponseBody
    public Response getLoginValidationToolSafe(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginCaptchaBean loginCaptchaBean) throws Exception {
        // The username is the subject of the JWT parsed from the bean's token; a token that fails
        // to parse raises an exception from JwtUtils before the service is called.
        return Response.ok(UserService.getInstance().getUserValidationTool(JwtUtils.parseJWT(loginCaptchaBean.getToken()).getSubject()));
    }

    /**
     * 获取接收者的信息，根据接收者和接收类型查找对应的用户
     *
     * @param req                req
     * @param res                res
     * @param captchaReceiverBean 发送信息
     * @return 查找到的用户名列表
     * @throws Exception
     */
    @RequestMapping(value = "/login/usernames", method = RequestMethod.POST)
    @ResponseBody
    public Response getLoginUserNamesFromMobile(HttpServletRequest req, HttpServletResponse res,
                                                @RequestBody CaptchaReceiverBean captchaReceiverBean) throws Exception {
        // The receiver bean is handed to the service as is, and the list of usernames it returns
        // is wrapped in Response.
        return Response.ok(LoginService.getInstance().getUserNamesFromReceiver(captchaReceiverBean));
    }

    /**
     * 检验前端传来的信息是否存在
     *
     * @param req                req
     * @param res                res
     * @param captchaReceiverBean 发送信息
     * @return 如果查找的到用户，返回true
     * @throws Exception
     */
    @RequestMapping(value = "/login/receiver/exist", method = RequestMethod.POST)
    @ResponseBody
    public Response getReceiverExistInfo(HttpServletRequest req, HttpServletResponse res,
                                         @RequestBody CaptchaReceiverBean captchaReceiverBean) throws Exception {
        // The service's existence flag is wrapped in Response unchanged.
        return Response.ok(LoginService.getInstance().isReceiverExist(captchaReceiverBean));
    }

    /**
     * 获取登录信息配置
     *
     * @param req   req
     * @param res   res
     * @return 登录信息配置
     * @throws Exception
     */
    @RequestMapping(value = "/login/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginConfig(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The login configuration is returned through ConfigService rather than read from FSConfig
        // directly.
        return Response.ok(ConfigService.getInstance().getLoginConfig());
    }

    /**
     * 获取用户的密码警告信息
     *
     * @param req  req
     * @param res  res
     * @return 密码警告信息
     * @throws Exception
     */
    @RequestMapping(value = "/login/password/waring/time", method = RequestMethod.GET)
    @ResponseBody
    public Response getPasswordWaringTime(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The request is passed on, so the service resolves which user the warning applies to.
        return Response.ok(PasswordStrategyService.getInstance().getPasswordWaringTime(req));
    }

    /**
     * 获取用户密码策略
     *
     * @param req  req
     * @param res  res
     * @return 用户密码策略的属性信息
     * @throws Exception
     */
    @RequestMapping(value = "/login/password/strategy", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginPasswordStrategy(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The whole password strategy configuration object is converted by
        // WebServiceUtils.getConfigValue into the returned value.
        return Response.ok(WebServiceUtils.getConfigValue(PasswordStrategyConfig.getInstance()));
    }


    /**
     * 显示图片
     *
     * @param req      req
     * @param res      res
     * @param attachId 自定义登录页图片ID
     * @param adjust   登录页面是否能够自适应
     * @param format   图片格式
     * @throws Exception
     */
    @RequestMapping(value = "/login/image/{attachId}", method = RequestMethod.GET)
    public void showImage(HttpServletRequest req, HttpServletResponse res, @PathVariable("attachId") String attachId,
                          @RequestParam(value = "adjust", required = false) boolean adjust, @RequestParam(value = "format", required = false) String format) throws Exception {
        // The service writes the image straight to the response, so there is no return value. A
        // missing adjust binds as false, a missing format as null, and the service receives format
        // before adjust.
        AttachmentService.getInstance().showImage(req, res, attachId, format, adjust);
    }

    /**
     * 创建滑块验证的信息
     *
     * @param req req
     * @param res res
     * @return 创建信息
     * @throws Exception 人机验证异常信息
     */
    @RequestMapping(value = "/login/slider/info", method = RequestMethod.GET)
    @ResponseBody
    public Response createVerificationInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // New slider data is created on each call, and the result is returned as given.
        return Response.ok(SliderVerificationService.getInstance().createVerificationInfo());
    }

    /**
     * 验证滑块是否一致
     *
     * @param req      req
     * @param res      res
     * @param sliderStatus 滑块状态
     * @return 验证结果
     * @throws Exception 人机验证异常信息
     */
    @RequestMapping(value = "/login/slider/verification", method = RequestMethod.POST)
    @ResponseBody
    public Response checkSliderVerification(HttpServletRequest req, HttpServletResponse res,
                                            @RequestBody Map<String, Object> sliderStatus) throws Exception {
        // The raw JSON body map is passed to the slider service, and its verdict is wrapped in
        // Response.
        return Response.ok(SliderVerificationService.getInstance().checkSliderVerification(sliderStatus));
    }

    /**
     * 获取图片的Base64数据
     *
     * @param req      req
     * @param res      res
     * @param attachId 自定义登录页图片ID
     * @throws Exception
     */
    @RequestMapping(value = "/login/image/base64/{attachId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getImageBase64(HttpServletRequest req, HttpServletResponse res, @PathVariable("attachId") String attachId) throws Exception {
        // The Base64 string is wrapped in a single-entry map under "base64Data".
        Map<String, String> result = new HashMap<String, String>();
        result.put("base64Data", AttachmentService.getInstance().getImageBase64(attachId));
        return Response.ok(result);
    }

    /**
     * 检验登录令牌
     *
     * @param req      req
     * @param res      res
     * @param token    要检验的Token
     * @throws Exception
     */
    @RequestMapping(value = "/login/token/check", method = RequestMethod.GET)
    @ResponseBody
    public Response checkToken(HttpServletRequest req, HttpServletResponse res, @RequestParam("token") String token) throws Exception {
        // The device detected from the request decides the terminal that the token is validated
        // against.
        Device device = NetworkHelper.getDevice(req);
        try {
            LoginService.getInstance().loginStatusValid(token, TerminalHandler.getTerminal(req, device));
        } catch (Exception e) {
            // Any validation exception is turned into an ok response whose payload is "fail", so
            // the caller must tell a valid token from an invalid one by the payload, not by an
            // error status.
            return Response.ok("fail");
        }
        return Response.success();
    }


    /**
     * Builds the system map for the initialization page: whether migration has already happened,
     * the hyperlink list and the front seed.
     */
    private Map<String, Object> createSystemConfig() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("transferred", MigrationContext.getInstance().isAlreadyTransferred());
        data.put("hyperlink", HyperlinkFactory.getHyperlinks());
        data.put("frontSeed", SecurityConfig.getInstance().getFrontSeed());
        return data;
    }
}
