/*
 * Authenticates users of the decision platform and manages their login sessions. Each login path
 * that succeeds creates a JWT, stores a LoginClientBean under that token in the login status store
 * for the same lifetime with the username as alias, builds a login message and writes the token
 * into cookies, either always or when the server reads tokens from cookies. Later calls such as
 * loginStatusValid, refreshToken and logoutUser read, replace or delete that entry. Password login
 * can divert into a captcha step: sendLoginCaptcha stores a captcha under a token,
 * checkLoginCaptcha marks it verified, and the captcha login overload or
 * resetPasswordByCaptchaToken then consume it. Lock state, slider error counts and call limits are
 * kept by the services called here.
 */
package com.fr.decision.webservice.v10.login;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.config.Configuration;
import com.fr.config.EmailServerConfig;
import com.fr.data.NetworkHelper;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.APILimitConfig;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.LoginLockConfig;
import com.fr.decision.config.LoginVerificationConfig;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.copyright.CopyrightFactory;
import com.fr.decision.fun.AccessProvider;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.record.LoginMessage;
import com.fr.decision.record.LogoutMessage;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.CrossDomainResponse;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.authentication.LoginCaptchaBean;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.bean.authentication.LoginDetailInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.bean.authentication.OriginUrlResponseBean;
import com.fr.decision.webservice.bean.config.RefreshTokenBean;
import com.fr.decision.webservice.bean.user.CaptchaReceiverBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.exception.captcha.CaptchaCheckLimitException;
import com.fr.decision.webservice.exception.captcha.CaptchaErrorException;
import com.fr.decision.webservice.exception.captcha.CaptchaTimeoutException;
import com.fr.decision.webservice.exception.captcha.UnverifiedCaptchaException;
import com.fr.decision.webservice.exception.config.PhoneOrEmailNotExistException;
import com.fr.decision.webservice.exception.general.ServerTimeoutException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.exception.login.LoginInfoNotAvailableException;
import com.fr.decision.webservice.exception.login.LoginRecordNotExistException;
import com.fr.decision.webservice.exception.login.LoginValidateStrictException;
import com.fr.decision.webservice.exception.login.PasswordSameException;
import com.fr.decision.webservice.exception.login.UserLoginException;
import com.fr.decision.webservice.exception.login.UserPwdErrorException;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.impl.captcha.CaptchaSender;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.DecisionAPICallLimiterUtils;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.utils.NextDayTicketIssuer;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.AuthenticController;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.login.lock.LoginLockService;
import com.fr.decision.webservice.v10.login.slider.SliderVerificationService;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.password.strategy.PasswordStrategyService;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.decision.webservice.v10.sms.SMSService;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.EventDispatcher;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Metrics;
import com.fr.record.analyzer.Track;
import com.fr.security.JwtUtils;
import com.fr.security.WebSecurityConfig;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.web.Device;
import com.fr.store.Converter;
import com.fr.third.socketio.SocketIOClient;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Single shared instance obtained through getInstance; apart from that instance it keeps no
 * fields, so all session data lives in the status stores it calls. The validity codes -1 (password
 * not remembered) and -2 (remember for two weeks) decide both the token lifetime and the cookie
 * age. Any other validity selects the configured login timeout for the token but is used directly
 * as the cookie age in seconds.
 */
@EnableMetrics
public class LoginService {

    /**
     * 不记住密码
     */
    private static final int UNREMEMBERED_PASSWORD = -1;

    /**
     * 勾选记住密码：两周
     */
    private static final int REMEMBER_PASSWORD = -2;

    /**
     * Volatile so that the double-checked locking in getInstance hands a fully constructed object
     * to threads that skip the synchronized block.
     */
    private static volatile LoginService instance = null;

    public static LoginService getInstance() {
        if (instance == null) {
            synchronized (LoginService.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new LoginService();
                }
            }
        }
        return instance;
    }

    /**
     * Reports whether the cookie token passes loginStatusValid. Any failure, from an empty token
     * through an expired JWT to a disabled user, is swallowed and turned into false.
     */
    public boolean isLogged(HttpServletRequest req) {
        boolean logged = true;
        try {
            String token = TokenResource.COOKIE.getToken(req);
            loginStatusValid(token, TerminalHandler.getTerminal(req, NetworkHelper.getDevice(req)));
        } catch (Exception e) {
            logged = false;
        }
        return logged;
    }

    /**
     * Password login. The steps run in a fixed order: decrypt the password, reject usernames with
     * SQL characters, apply the slider check, find the user, authenticate with lock handling, then
     * issue the token. The token is created before the single-login, password-policy and
     * verification checks because each of them receives it. It is stored as a login status only
     * after all of them pass, so a token carried by a thrown exception has no session entry yet.
     */
    @Metrics
    public LoginResponseInfoBean login(HttpServletRequest req, HttpServletResponse res, LoginRequestInfoBean loginReqInfo) throws Exception {
        String password = TransmissionTool.decrypt(loginReqInfo.isEncrypted(),
                loginReqInfo.isSupportCustomEncrypt(),
                loginReqInfo.getPassword());
        String username = loginReqInfo.getUsername();
        if (WebServiceUtils.containSQLChars(username)) {
            throw new SpecialCharProhibitException();
        }
        Device device = NetworkHelper.getDevice(req);
        String ip = WebServiceUtils.getIpInfoFromRequest(req);
        // The slider check runs before any user lookup, so it applies to unknown usernames as
        // well.
        SliderVerificationService.getInstance().dealWithSliderVerification(device, ip, loginReqInfo.getSliderToken());
        User user = UserService.getInstance().getUserByUserName(username);
        // An unknown username also adds to the slider error count for this IP, as a wrong password
        // does in doUserAuthentication. It then fails with the same UserLoginException.
        if (user == null) {
            SliderVerificationService.getInstance().addErrorCount(ip);
            throw new UserLoginException();
        }
        TerminalHandler terminal = TerminalHandler.getTerminal(req, device);
        AuthenticController authenticController = ControllerFactory.getInstance().getAuthenticController(user.getId());

        doUserAuthentication(authenticController, user, password, device, ip);

        // 生成token
        long tokenTimeout = getTokenTimeOutByValidity(loginReqInfo.getValidity());
        // The timeout is 14 days for validity -2 and the configured login timeout otherwise. The
        // same value later becomes the status-store lifetime, so the token and its session entry
        // expire together.
        String token = JwtUtils.createDefaultJWT(user.getUserName(), user.getDisplayName(), tokenTimeout);

        // The single-login check runs with the new token and the client MAC address before
        // anything is stored, so an exception here leaves no session entry.
        authenticController.verifySingleLoginStatus(user.getUserName(), terminal, token, loginReqInfo.getMacAddress());

        // Both password-policy checks receive the new token, which has not been stored yet at this
        // point.
        PasswordStrategyService.getInstance().checkPasswordNeedUpdate(user, token);
        PasswordStrategyService.getInstance().checkPasswordStrength(password, username, token);

        // When SMS or email verification applies to this device, login stops here and the unstored
        // token goes back inside the exception. sendLoginCaptcha accepts such a token as
        // passwordToken, and the captcha login overload then completes the session.
        if (needLoginVerification(device)) {
            throw new UnverifiedCaptchaException(token);
        }
        RegisterService.getInstance().checkLicExpireSoon(user);

        // The origin key is consumed here even if a later step throws.
        OriginUrlResponseBean url = getOriginUrlResponse(loginReqInfo.getOrigin());

        LoginClientBean clientBean = new LoginClientBean(req, device, terminal);
        clientBean.setUsername(user.getUserName());
        clientBean.setToken(token);
        clientBean.setValidity(loginReqInfo.getValidity());
        clientBean.setUserId(user.getId());
        clientBean.setMacAddress(loginReqInfo.getMacAddress());
        // Sessions that the single-login rules make invalid are logged out before the new entry is
        // added, so the new entry cannot be among them.
        authenticController.logoutSingleLoginInvalidUser(user.getUserName(), terminal, loginReqInfo.getMacAddress());
        addLoginStatus(token, clientBean, tokenTimeout);
        // Marks the server as initialised on the first successful login; see
        // checkServerInitStatus.
        checkServerInitStatus();
        createLoginMessage(ip, user.getUserName(), user.getId());

        // Cookies are written only in cookie-token mode; otherwise the client has to keep the
        // token taken from the response.
        if (ServerConfig.getInstance().isTokenFromCookie()) {
            writeToken2Cookie(res, token, loginReqInfo.getValidity());
        }
        return new LoginResponseInfoBean(token, url, user.getUserName(), loginReqInfo.getValidity());
    }

    /**
     * Completes a login after captcha verification. The token's aliases are read before the
     * captcha check and the delete. When there are no aliases, the JWT subject is taken as the
     * username. The captcha entry is deleted right after a passing check, so the same verified
     * token cannot start a second login.
     */
    public LoginResponseInfoBean login(HttpServletRequest req, HttpServletResponse res, LoginCaptchaBean captchaTokenBean) throws Exception {
        Device device = NetworkHelper.getDevice(req);
        List<String> usernameList = new ArrayList<>(DecisionStatusService.captchaStatusService().aliasesOfKey(captchaTokenBean.getToken()));
        if (!WebServiceUtils.captchaCheck(DecisionStatusService.captchaStatusService(), captchaTokenBean.getToken())) {
            throw new CaptchaErrorException();
        }
        DecisionStatusService.captchaStatusService().delete(captchaTokenBean.getToken());
        String username = usernameList.isEmpty() ? JwtUtils.parseJWT(captchaTokenBean.getToken()).getSubject() : usernameList.get(0);
        User user = UserService.getInstance().getUserByUserName(username);
        if (user == null) {
            throw new UserLoginException();
        }
        String userId = user.getId();
        AuthenticController authenticController = ControllerFactory.getInstance().getAuthenticController(userId);
        // No password or lock check runs here. The controller's user-type check for this device is
        // the only account check besides existence.
        authenticController.checkUserTypeAvailable(user, device);
        TerminalHandler terminal = TerminalHandler.getTerminal(req, device);
        authenticController.logoutSingleLoginInvalidUser(username, terminal, "");
        // 生成token
        long tokenTimeout = getTokenTimeOutByValidity(captchaTokenBean.getValidity());
        String token = JwtUtils.createDefaultJWT(username, user.getDisplayName(), tokenTimeout);
        OriginUrlResponseBean url = getOriginUrlResponse(captchaTokenBean.getOrigin());
        // Unlike the password path, the client bean is built without the terminal.
        LoginClientBean clientBean = new LoginClientBean(req, device);
        clientBean.setUsername(username);
        clientBean.setToken(token);
        clientBean.setValidity(captchaTokenBean.getValidity());
        clientBean.setUserId(userId);
        addLoginStatus(token, clientBean, tokenTimeout);
        RegisterService.getInstance().checkLicExpireSoon(user);
        createLoginMessage(WebServiceUtils.getIpInfoFromRequest(req), username, userId);
        if (ServerConfig.getInstance().isTokenFromCookie()) {
            writeToken2Cookie(res, token, captchaTokenBean.getValidity());
        }
        return new LoginResponseInfoBean(token, url, username, captchaTokenBean.getValidity());
    }

    /**
     * Logs out the session whose token is in the request header. The response is not used, so no
     * cookie is cleared, unlike in crossDomainLogout.
     */
    public void logout(HttpServletRequest req, HttpServletResponse res) throws Exception {
        logoutUser(req, TokenResource.HEADER);
    }

    /**
     * Username and password login for cross-domain callers. It is refused while strict login
     * validation is on, checks both fields for SQL characters, and authenticates without the lock
     * or slider handling of the main path. Errors are logged and returned as an error response for
     * the callback instead of being thrown. The cookie is always written, whatever the server's
     * cookie mode.
     */
    public CrossDomainResponse crossDomainLogin(HttpServletRequest req, HttpServletResponse res, String username, String password, int validity, String callback) {
        try {
            if (WebSecurityConfig.getInstance().isLoginValidateStrict()) {
                throw new LoginValidateStrictException();
            }
            Device device = NetworkHelper.getDevice(req);
            TerminalHandler terminal = TerminalHandler.getTerminal(req, device);
            User user = doUserAuthentication(username, password, device);
            // 生成token
            long tokenTimeout = getTokenTimeOutByValidity(validity);
            String token = JwtUtils.createDefaultJWT(username, user.getDisplayName(), tokenTimeout);
            String userId = user.getId();
            // The home URL is derived from this request; see generateDefaultHomePageUrl.
            String url = generateDefaultHomePageUrl(req);
            LoginClientBean clientBean = new LoginClientBean(req, device, terminal);
            clientBean.setUsername(username);
            clientBean.setToken(token);
            clientBean.setValidity(validity);
            clientBean.setUserId(userId);
            addLoginStatus(token, clientBean, tokenTimeout);
            writeToken2Cookie(res, token, validity);
            checkServerInitStatus();
            RegisterService.getInstance().checkLicExpireSoon(user);
            createLoginMessage(WebServiceUtils.getIpInfoFromRequest(req), username, userId);
            // The caller receives accessToken, url and status=success as parameters of the named
            // callback.
            return CrossDomainResponse.create().callbackFuncName(callback).parameter("accessToken", token).parameter("url", url).parameter("status", "success");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return CrossDomainResponse.error(e, callback);
        }
    }

    /**
     * Login delegated to AccessProvider extensions. The user must already exist, and the first
     * provider whose access call accepts the username, password and third-party token wins. With
     * no providers, or none accepting, UserLoginException is thrown. No lock or enabled check of
     * its own runs here.
     */
    public String login(HttpServletRequest req, HttpServletResponse res, String username, String password, String thirdToken) throws Exception {
        User user = UserService.getInstance().getUserByUserName(username);
        if (user == null) {
            throw new UserLoginException();
        }
        Set<AccessProvider> providers = ExtraDecisionClassManager.getInstance().getArray("AccessProvider");
        if (!providers.isEmpty()) {
            for (AccessProvider loginProvider : providers) {
                if (loginProvider.access(username, password, thirdToken)) {
                    RegisterService.getInstance().checkLicExpireSoon(user);
                    createLoginMessage(WebServiceUtils.getIpInfoFromRequest(req), username, user.getId());
                    // The session uses the configured login timeout and an unremembered cookie;
                    // see generateEffectiveToken.
                    return generateEffectiveToken(req, res, user);
                }
            }
        }
        throw new UserLoginException();
    }

    /**
     * Issues a session for a username alone, with no password. The only guards are the
     * strict-validation switch, user existence and the enabled flag.
     */
    public String login(HttpServletRequest req, HttpServletResponse res, String username) throws Exception {
        if (WebSecurityConfig.getInstance().isLoginValidateStrict()) {
            throw new LoginValidateStrictException();
        }
        User user = UserService.getInstance().getUserByUserName(username);
        if (user == null) {
            throw new UserLoginException();
        }
        if (!user.isEnable()) {
            throw new UserNotAvailableException();
        }
        createLoginMessage(WebServiceUtils.getIpInfoFromRequest(req), username, user.getId());
        return generateEffectiveToken(req, res, user);
    }

    /**
     * Ends the session named by the cookie token and then expires both cookies. Any failure,
     * including a missing token, becomes an error callback response.
     */
    public CrossDomainResponse crossDomainLogout(HttpServletRequest req, HttpServletResponse res, String callback) {
        CrossDomainResponse crossDomainResponse = CrossDomainResponse.create();
        try {
            logoutUser(req, TokenResource.COOKIE);
            removeTokenFromCookie(res);
            return crossDomainResponse.callbackFuncName(callback).parameter("status", "success");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return CrossDomainResponse.error(e, callback);
        }
    }

    /**
     * Returns the stored client data for the header token. An unknown or expired token gives
     * LoginInfoNotAvailableException instead of null.
     */
    public LoginClientBean getLoginClientInfo(HttpServletRequest request) throws Exception {
        String token = TokenResource.HEADER.getToken(request);
        LoginClientBean clientBean = (LoginClientBean) DecisionStatusService.loginStatusService().get(token);
        if (clientBean == null) {
            throw new LoginInfoNotAvailableException();
        }
        return clientBean;
    }

    /**
     * 获取最近的一次登录日志信息
     *
     * @param username 用户名
     * @return LoginDetailInfoBean
     * @throws Exception 可能有的异常
     */
    public LoginDetailInfoBean getLastLoginDetailInfo(String username) throws Exception {
        // The user ID is resolved from the username, and the latest stored record for that ID is
        // returned; having no record is an error.
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        LoginDetailInfo loginDetailInfo = SystemContext.getInstance().getLoginDetailInfoController().findLatestByUserId(currentUserId);
        if (loginDetailInfo == null) {
            throw new LoginRecordNotExistException();
        }
        LoginDetailInfoBean loginDetailInfoBean = new LoginDetailInfoBean();
        loginDetailInfoBean.setIp(loginDetailInfo.getIp());
        loginDetailInfoBean.setCity(loginDetailInfo.getCity());
        loginDetailInfoBean.setTime(loginDetailInfo.getTime());
        return loginDetailInfoBean;
    }

    /**
     * 保存登录日志信息
     *
     * @param req            登录请求
     * @param detailInfoBean 登录日志实体
     * @throws Exception 可能有的异常
     */
    public void saveLoginDetailInfo(HttpServletRequest req, LoginDetailInfoBean detailInfoBean) throws Exception {
        // Records a new login entry with a fresh ID and the current server time. Any time sent by
        // the client is ignored.
        String currentUserId = UserService.getInstance().getCurrentUserId(req);
        LoginDetailInfo loginDetailInfo = new LoginDetailInfo();
        loginDetailInfo.setUserId(currentUserId);
        loginDetailInfo.setId(UUIDUtil.generate());

        String ip = detailInfoBean.getIp();
        // When the client sends no IP, the IP seen on the request is stored instead.
        if (StringUtils.isEmpty(ip)) {
            ip = WebServiceUtils.getIpInfoFromRequest(req);
        }

        loginDetailInfo.setIp(ip);
        loginDetailInfo.setCity(detailInfoBean.getCity());
        loginDetailInfo.setTime(new Date());
        SystemContext.getInstance().getLoginDetailInfoController().add(loginDetailInfo);
    }

    /**
     * Sends a captcha to a phone or mailbox and returns the token under which it is stored. Both
     * limits are keyed by receiver: one enforces the configured minimum interval in seconds
     * between sends, the other the configured maximum number of sends per day. The receiver must
     * belong to at least one user. The ownership check runs before sending, so a rejected request
     * sends nothing.
     */
    public String sendLoginCaptcha(String username, String type, String receiver, String passwordToken) throws Exception {
        DecisionAPICallLimiterUtils.callFreqCheck(receiver + "#CaptchaSendFreq", TimeUnit.SECONDS, APILimitConfig.getInstance().getCallInterval());
        DecisionAPICallLimiterUtils.callMaxCheck(receiver + "#CaptchaSendMax", APILimitConfig.getInstance().getMaxCallCount(), TimeUnit.DAYS, 1L, new NextDayTicketIssuer());
        CaptchaSender captchaSender = CaptchaSender.createCaptchaSender(type);
        List<String> usernameList = captchaSender.getReceiveUserNames(receiver);
        if (usernameList.isEmpty()) {
            throw new PhoneOrEmailNotExistException();
        }
        checkCaptchaTokenOwner(passwordToken, username, receiver, usernameList);
        // Six-character captcha. After sending, its attempt counter starts at 3 for one minute
        // (60,000 ms), the same value checkLoginCaptcha resets to.
        String captcha = WebServiceUtils.generateCaptcha(6);
        captchaSender.sendCaptcha(receiver, captcha);
        String captchaSendToken = getCaptchaToken(passwordToken, username, receiver, captcha);
        DecisionStatusService.captchaCheckLimitService().put(captchaSendToken, 3, 1000 * 60);
        return captchaSendToken;
    }

    /**
     * Ties the request to the receiver. With a password token, the token must still be usable and
     * its subject must be the receiver itself or one of the users reachable at it. Without one, a
     * given username must be among those users. With neither a token nor a username, any receiver
     * that exists is accepted.
     */
    private void checkCaptchaTokenOwner(String passwordToken, String username, String receiver, List<String> usernameList) throws Exception {
        if (StringUtils.isNotEmpty(passwordToken)) {
            // In this class a false result from checkJWTExpired always means the token can no
            // longer be used.
            if (!JwtUtils.checkJWTExpired(passwordToken)) {
                throw new CaptchaErrorException();
            }
            String subject = JwtUtils.parseJWT(passwordToken).getSubject();
            if (!ComparatorUtils.equals(subject, receiver) && !usernameList.contains(subject)) {
                throw new CaptchaErrorException();
            }
        } else if (StringUtils.isNotEmpty(username) && !usernameList.contains(username)) {
            throw new CaptchaErrorException();
        }
    }

    /**
     * Chooses the token that carries the captcha; each branch stores it for ten minutes (600,000
     * ms). An existing password token is reused as is. Otherwise a new JWT is made whose subject
     * is the username, with the username also as alias, or else whose subject is the receiver,
     * with no alias. The subject matters later, because checkUserExistAndTokenMatch and
     * getUserNamesFromReceiver read it back.
     */
    private String getCaptchaToken(String passwordToken, String username, String forgetPwdReceiver, String captcha) throws Exception {
        if (StringUtils.isNotEmpty(passwordToken)) {//已有token时直接复用
            DecisionStatusService.captchaStatusService().put(passwordToken, captcha, value -> new String[]{}, 1000L * 60 * 10);
            return passwordToken;
        }
        if (StringUtils.isNotEmpty(username)) {//有用户名时使用用户名生成的token
            String usernameToken = JwtUtils.createDefaultJWT(username);
            DecisionStatusService.captchaStatusService().put(usernameToken, captcha, value -> new String[]{username}, 1000L * 60 * 10);
            return usernameToken;
        }
        String receiverToken = JwtUtils.createDefaultJWT(forgetPwdReceiver);
        DecisionStatusService.captchaStatusService().put(receiverToken, captcha, value -> new String[]{}, 1000L * 60 * 10);
        return receiverToken;
    }

    /**
     * Compares the submitted captcha with the stored one and allows three wrong answers. Trace:
     * the counter starts at 3, and wrong answers store 2, 1 and then 0, each throwing
     * CaptchaErrorException. The next call sees 0, deletes both entries and throws
     * CaptchaCheckLimitException even if the answer is right. Each store renews the counter for
     * one minute.
     */
    public void checkLoginCaptcha(LoginCaptchaBean loginCaptchaBean) throws Exception {
        String captcha = loginCaptchaBean.getCaptcha();
        String token = loginCaptchaBean.getToken();
        String rightCaptcha = (String) DecisionStatusService.captchaStatusService().get(token);
        // A missing captcha means it outlived its ten minutes or was already deleted.
        if (StringUtils.isEmpty(rightCaptcha)) {
            throw new CaptchaTimeoutException();
        }
        Integer checkLimit = (Integer) DecisionStatusService.captchaCheckLimitService().get(token);
        // If the counter expired while the captcha is still alive, it restarts at 3.
        if (checkLimit == null) {//CaptchaCheckLimit缓存不存在时重新放进去
            checkLimit = 3;
            DecisionStatusService.captchaCheckLimitService().put(token, checkLimit, 1000 * 60);
        } else if (checkLimit <= 0) {
            DecisionStatusService.captchaStatusService().delete(token);
            DecisionStatusService.captchaCheckLimitService().delete(token);
            throw new CaptchaCheckLimitException();
        }
        //不相等时剩余校验次数减一
        if (!ComparatorUtils.equals(rightCaptcha, captcha)) {
            // The pre-decrement stores the reduced count, for example 3 becomes 2, before the
            // error is thrown.
            DecisionStatusService.captchaCheckLimitService().put(token, --checkLimit, 1000 * 60);
            throw new CaptchaErrorException();
        }
        // Replaces the captcha with true for one minute, which marks the token as verified for the
        // steps that follow.
        DecisionStatusService.captchaStatusService().put(token, true, 1000 * 60);
    }


    /**
     * Sets a new password for the user tied to a verified captcha token. The new password is
     * encoded with the user source's validator and compared with the stored hash. It is then
     * checked for strength and against the history, all before the update. After saving, the old
     * hash goes into the history, the change time is recorded, the user's locks are cleared and a
     * kick-out event for the username is fired.
     */
    public void resetPasswordByCaptchaToken(PasswordChangeBean passwordChangeBean) throws Exception {
        String password = TransmissionTool.decrypt(passwordChangeBean.isEncrypted(),
                passwordChangeBean.isSupportCustomEncrypt(),
                passwordChangeBean.getNewPassword());
        String token = passwordChangeBean.getCaptchaToken();
        String forgetPwdUsername = passwordChangeBean.getUsername();
        User user = checkUserExistAndTokenMatch(forgetPwdUsername, token);
        String username = user.getUserName();
        PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(user).getPasswordValidator();
        // The old hash is read before the update so it can be added to the history afterwards.
        String encryptionOldPassword = user.getPassword();
        String encryptionNewPassword = passwordValidator.encode(username, password);
        if (ComparatorUtils.equals(encryptionNewPassword, user.getPassword())) {//旧密码和新密码相同时
            throw new PasswordSameException();
        }
        //校验新密码强度
        PasswordStrategyService.getInstance().checkPasswordStrength(password, username);
        //校验新密码不能与历史密码相同
        PasswordStrategyService.getInstance().checkPasswordHistoryList(user, encryptionNewPassword);
        user.setPassword(encryptionNewPassword);
        user.setLastOperationType(ManualOperationType.KEY);
        AuthorityContext.getInstance().getUserController().update(user);
        //修改密码后更新历史密码缓存列表
        PasswordStrategyService.getInstance().updateUserPasswordHistoryList(user, encryptionOldPassword);
        //插入密码修改时间
        AuthorityContext.getInstance().getUserController().addPasswordChangeTime(user.getId(), PasswordChangeTimeKey.KEY, new Date());
        //解锁用户
        LoginLockService.getInstance().unlockByUserId(user.getId());
        //踢出用户
        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserPwdErrorException(), username));
    }

    /**
     * Requires a passing captcha check on the token and then finds the user. With an explicit
     * username, the token subject must be that user's email or mobile, as with a receiver token
     * from getCaptchaToken. Without a username, the subject itself is the username, as with a
     * username token or a reused password token. An unknown user gives UserPwdErrorException.
     */
    private User checkUserExistAndTokenMatch(String forgetPwdUsername, String token) throws Exception {
        if (!WebServiceUtils.captchaCheck(DecisionStatusService.captchaStatusService(), token)) {
            throw new CaptchaErrorException();
        }
        if (StringUtils.isNotEmpty(forgetPwdUsername)) { //指定了用户名时校验接收者与该用户匹配
            User user = UserService.getInstance().getUserByUserName(forgetPwdUsername);
            if (user == null) {
                throw new UserPwdErrorException();
            }
            String receiver = JwtUtils.parseJWT(token).getSubject();
            if (!StringUtils.equals(user.getEmail(), receiver) && !StringUtils.equals(user.getMobile(), receiver)) {
                throw new CaptchaErrorException();
            }
            //token绑定该用户名并标记验证通过
            DecisionStatusService.captchaStatusService().put(token, forgetPwdUsername, value -> new String[]{forgetPwdUsername}, 1000L * 60);
            // The username was first stored with itself as alias. This put then stores true under
            // the same token for one minute, so the entry ends in the verified state.
            DecisionStatusService.captchaStatusService().put(token, true, 1000 * 60);
            return user;
        } else {//未指定用户名时从token中解析用户名
            String username = JwtUtils.parseJWT(token).getSubject();
            User user = UserService.getInstance().getUserByUserName(username);
            if (user == null) {
                throw new UserPwdErrorException();
            }
            return user;
        }
    }

    /**
     * Lists the users reachable at the send token's subject, but only after that token passes the
     * captcha check. An unknown sender type gives an empty list.
     */
    public List<String> getUserNamesFromReceiver(CaptchaReceiverBean captchaReceiverBean) throws Exception {
        if (!WebServiceUtils.captchaCheck(DecisionStatusService.captchaStatusService(), captchaReceiverBean.getCaptchaSendToken())) {
            throw new CaptchaErrorException();
        }
        CaptchaSender captchaSender = CaptchaSender.createCaptchaSender(captchaReceiverBean.getType());
        return captchaSender != null ? captchaSender.getReceiveUserNames(JwtUtils.parseJWT(captchaReceiverBean.getCaptchaSendToken()).getSubject()) : new ArrayList<>();
    }

    /**
     * Reports whether any user is reachable at the receiver. No captcha is needed, and an unknown
     * sender type counts as not existing.
     */
    public boolean isReceiverExist(CaptchaReceiverBean captchaReceiverBean) throws Exception {
        CaptchaSender captchaSender = CaptchaSender.createCaptchaSender(captchaReceiverBean.getType());
        List<String> names = captchaSender != null ? captchaSender.getReceiveUserNames(captchaReceiverBean.getReceiver()) : new ArrayList<>();
        return !names.isEmpty();
    }

    /**
     * token验证
     *
     * @param token    待验证的token
     * @param terminal 终端
     * @return LoginClientBean
     * @throws Exception
     */
    public LoginClientBean loginStatusValid(String token, TerminalHandler terminal) throws Exception {
        // Checks run in this order: empty token, JWT expiry, and then the stored client bean,
        // whose username must match the JWT subject and name an existing, enabled user. A token
        // that has not expired but has no stored entry, such as one already logged out or one
        // returned by the unverified-captcha step, fails with LoginInfoNotAvailableException.
        if (StringUtils.isEmpty(token)) {
            throw new LoginInfoNotAvailableException("Token is empty!");
        }

        if (!JwtUtils.checkJWTExpired(token)) {
            throw new ServerTimeoutException();
        }

        String loginUserName = JwtUtils.parseJWT(token).getSubject();
        LoginClientBean clientBean = (LoginClientBean) DecisionStatusService.loginStatusService().get(token);

        if (clientBean != null) {
            String username = clientBean.getUsername();
            User user = UserService.getInstance().getUserByUserName(username);
            if (user == null || !ComparatorUtils.equals(loginUserName, username)) {
                throw new UserPwdErrorException();
            }

            if (user.isEnable()) {
                return clientBean;
            } else {
                throw new UserNotAvailableException();
            }
        } else {
            throw new LoginInfoNotAvailableException("Login info is null! username: " + loginUserName);
        }
    }

    /**
     * Reads the token from the given source, header or cookie, and validates it against the
     * terminal of this request's device.
     */
    public LoginClientBean loginStatusValid(HttpServletRequest request, TokenResource tokenResource) throws Exception {
        Device device = NetworkHelper.getDevice(request);
        return loginStatusValid(tokenResource.getToken(request), TerminalHandler.getTerminal(request, device));
    }

    /**
     * Refreshes with the configured login timeout as the new lifetime and no socket session.
     */
    public Response refreshToken(String oldJwt) throws Exception {
        return refreshToken(oldJwt, FSConfig.getInstance().getLoginConfig().getLoginTimeout(), null);
    }

    /**
     * The cookie token is used only when the body has no old token and the server is in
     * cookie-token mode. Whenever the refresh returns a bean, the new token is written to cookies
     * with the stored validity, even outside cookie mode.
     */
    public Response tokenRefresh(HttpServletRequest request, HttpServletResponse res, RefreshTokenBean refreshTokenBean) throws Exception {
        Response response;
        if (StringUtils.isEmpty(refreshTokenBean.getOldToken()) && ServerConfig.getInstance().isTokenFromCookie()) {
            response = refreshToken(NetworkHelper.getTokenFromCookie(request), refreshTokenBean.getTokenTimeOut(), null);
        } else {
            response = refreshToken(refreshTokenBean.getOldToken(), refreshTokenBean.getTokenTimeOut(), null);
        }
        LoginResponseInfoBean infoBean = (LoginResponseInfoBean) response.getData();
        if (infoBean != null) {
            writeToken2Cookie(res, infoBean.getAccessToken(), infoBean.getValidity());
        }
        return response;
    }

    /**
     * token刷新
     *
     * @param oldJwt          已有的旧token
     * @param tokenTimeout token过期时间
     * @param socketIOClient socketIOClient
     * @return 刷新后的token
     * @throws Exception 可能有的异常
     */
    public Response refreshToken(String oldJwt, long tokenTimeout, SocketIOClient socketIOClient) throws Exception {
        // Swaps a still-usable token for a new one. The old token first gets a one-hour copy of
        // its client bean, so it keeps a session entry for up to that hour. The requested lifetime
        // must be positive and within the limit for the stored validity. Otherwise the old entry
        // is deleted and an error response is returned instead of an exception.
        if (JwtUtils.checkJWTExpired(oldJwt)) {
            String loginUserName = JwtUtils.parseJWT(oldJwt).getSubject();
            String loginUserDisplayName = JwtUtils.parseJWT(oldJwt).getDescription();
            LoginClientBean alreadyExistClientBean = (LoginClientBean) DecisionStatusService.loginStatusService().get(oldJwt);
            if (alreadyExistClientBean == null) {
                throw new LoginInfoNotAvailableException();
            }
            //旧token重新装载一份登录信息，依靠cache自有的机制自动过期
            LoginClientBean cloneExistClientBean = (LoginClientBean) alreadyExistClientBean.clone();
            //一小时后过期
            final long ONE_HOUR = 3600000;
            //把登录信息再放进缓存，有效时间是一小时
            addLoginStatus(oldJwt, cloneExistClientBean, ONE_HOUR);

            // Validity comes from the stored bean, not from the request, so a session keeps its
            // remembered or unremembered limit across refreshes.
            int validity = alreadyExistClientBean.getValidity();
            if (!tokenTimeoutValid(validity, tokenTimeout)) {
                DecisionStatusService.loginStatusService().delete(oldJwt);
                LoginInfoNotAvailableException loginInfoNotAvailableException = new LoginInfoNotAvailableException();
                return Response.error(loginInfoNotAvailableException.errorCode(), loginInfoNotAvailableException.getMessage());
            }

            String newJwt = JwtUtils.createDefaultJWT(loginUserName, loginUserDisplayName, tokenTimeout);
            //换新token并重新装载
            alreadyExistClientBean.setToken(newJwt);
            // The bean now carries the new token and is stored under it for the requested
            // lifetime, with the username as alias as at login.
            addLoginStatus(newJwt, alreadyExistClientBean, tokenTimeout);
            // With a socket client, its session ID is mapped to the new token for one hour, with
            // the username as alias.
            if (socketIOClient != null) {
                DecisionStatusService.webSocketService().put(socketIOClient.getSessionId().toString(), newJwt, new Converter<String>() {
                    @Override
                    public String[] createAlias(String object) {
                        return new String[] {loginUserName};
                    }

                }, ONE_HOUR);
            }
            return Response.ok(new LoginResponseInfoBean(newJwt, loginUserName, validity));
        } else {
            // An expired or unusable old token loses its session entry and yields an error
            // response.
            DecisionStatusService.loginStatusService().delete(oldJwt);
            LoginInfoNotAvailableException loginInfoNotAvailableException = new LoginInfoNotAvailableException();
            return Response.error(loginInfoNotAvailableException.errorCode(), loginInfoNotAvailableException.getMessage());
        }
    }

    /**
     * 获取当前登录用户名
     *
     * @param request
     * @return 当前登录用户名;
     */
    public String getUserNameFromRequest(HttpServletRequest request) {
        // Only the JWT is parsed; the session store is not consulted, so this says nothing about
        // whether the session is still active.
        String token = TokenResource.HEADER.getToken(request);
        // 如果没有token，抛出异常
        if (StringUtils.isEmpty(token)) {
            throw new LoginInfoNotAvailableException();
        }
        return JwtUtils.parseJWT(token).getSubject();
    }

    public String getUserNameFromRequestCookie(HttpServletRequest request) {
        // Same as getUserNameFromRequest but reads the cookie token.
        String token = TokenResource.COOKIE.getToken(request);
        // 如果没有token，抛出异常
        if (StringUtils.isEmpty(token)) {
            throw new LoginInfoNotAvailableException();
        }
        return JwtUtils.parseJWT(token).getSubject();
    }

    /**
     * The display name comes from the JWT description set when the token was created. An empty
     * token or any parse error yields an empty string.
     */
    public String getDisplayNameFromRequest(HttpServletRequest request) {
        try {
            String token = TokenResource.HEADER.getToken(request);
            // 如果没有token，返回空
            if (!StringUtils.isNotEmpty(token)) {
                return StringUtils.EMPTY;
            }
            return JwtUtils.parseJWT(token).getDescription();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return StringUtils.EMPTY;
        }
    }

    /**
     * Cookie counterpart of getDisplayNameFromRequest, with the same empty-string fallback.
     */
    public String getDisplayNameFromRequestCookie(HttpServletRequest request) {
        try {
            String token = TokenResource.COOKIE.getToken(request);
            // 如果没有token，返回空
            if (!StringUtils.isNotEmpty(token)) {
                return StringUtils.EMPTY;
            }
            return JwtUtils.parseJWT(token).getDescription();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return StringUtils.EMPTY;
        }
    }

    /**
     * Wraps getUserNameFromRequest so that a missing or unparsable token gives an empty string and
     * an info log instead of an exception.
     */
    public String getCurrentUserNameFromRequest(HttpServletRequest request) {
        try {
            return getUserNameFromRequest(request);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info("can't find username from request: {}", e.getMessage());
            return StringUtils.EMPTY;
        }
    }

    public Map<String, String> getCopyrightInfo(HttpServletRequest req) {
        Locale locale = WebServiceUtils.getLocale(req);
        if (locale != null) {
            return CopyrightFactory.getPlatformCopyrightInfoByLocale(locale);
        } else {
            FineLoggerFactory.getLogger().error("Error happens when parsing the http servlet request");
            return CopyrightFactory.getDefaultCopyrightInfo();
        }
    }

    /**
     * Cookie counterpart of getCurrentUserNameFromRequest.
     */
    public String getCurrentUserNameFromRequestCookie(HttpServletRequest request) {
        try {
            return getUserNameFromRequestCookie(request);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info("can't find username from request: {}", e.getMessage());
            return StringUtils.EMPTY;
        }
    }

    /**
     * Simpler authentication used by crossDomainLogin. SQL characters in either field are refused,
     * and a wrong password only throws, with no lock or slider bookkeeping.
     */
    private User doUserAuthentication(String username, String password, Device device) throws Exception {
        if (WebServiceUtils.containSQLChars(username) || WebServiceUtils.containSQLChars(password)) {
            throw new SpecialCharProhibitException();
        }
        User user = UserService.getInstance().getUserByUserName(username);
        if (user == null) {
            throw new UserLoginException();
        }
        AuthenticController authenticController = ControllerFactory.getInstance().getAuthenticController(user.getId());
        if (!authenticController.doAuthentication(user, password, device)) {
            throw new UserLoginException();
        }
        return user;
    }

    /**
     * Password check with lock handling. The lock target is the client IP when the configured lock
     * object is "ip", and the user's display name for any other value. Lock state is dealt with
     * before the password is tested. A failure records a password error against that target and
     * raises the slider count, and a success unlocks the target and resets the slider count.
     */
    private void doUserAuthentication(AuthenticController authenticController, User user, String password, Device device, String ip) throws Exception {
        String lockObject = LoginLockConfig.getInstance().getLockObject();
        String lockObjectValue = ComparatorUtils.equals(lockObject, "ip") ? ip : user.getDisplayName();
        //登陆验证之前检查是否已锁定用户
        authenticController.dealWithLoginLock(user, device, lockObject, lockObjectValue);

        if (!authenticController.doAuthentication(user, password, device)) {
            authenticController.dealWithPasswordError(user, device, lockObject, lockObjectValue);
            SliderVerificationService.getInstance().addErrorCount(ip);
            throw new UserLoginException();
        }

        LoginLockService.getInstance().unlockObject(user.getId(), lockObject, lockObjectValue);
        SliderVerificationService.getInstance().resetErrorCount(ip);
    }

    /**
     * Replaces the request path inside the full original URL with the servlet URL placeholder and
     * renders the result, keeping the scheme and host part of the request.
     */
    private String generateDefaultHomePageUrl(HttpServletRequest req) throws Exception {
        String originalUrl = NetworkHelper.getOriginalURL(req);
        String originalUri = req.getRequestURI();
        return TemplateUtils.render(originalUrl.replace(originalUri, "${fineServletURL}"));
    }

    /**
     * Sets the server init status to success on the first login that finds it unset. The second
     * check inside the lock stops concurrent first logins from both updating the configuration and
     * both sending the super role the message about a missing email setup. Errors are only logged,
     * so a failure here does not fail the login.
     */
    private void checkServerInitStatus() {
        try {
            if (!SystemService.getInstance().checkSystemInit()) {
                synchronized (this) {
                    if (!SystemService.getInstance().checkSystemInit()) {
                        Configurations.update(new Worker() {
                            public void run() {
                                SystemConfig.getInstance().setServerInitStatus("success");
                            }

                            public Class<? extends Configuration>[] targets() {
                                return new Class[]{SystemConfig.class};
                            }
                        });
                        //发送未配置邮箱系统消息
                        if (!EmailServerConfig.getInstance().isEmailConfigValid()) {
                            MessageService.getInstance().sendMessage2SupperRole(InterProviderFactory.getProvider().getLocText("Fine-Dec_System_Email_Not_Configured"), "system/email", MessageUrlType.MODULE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Joins the user's custom role names with commas, for example "a,b" for roles a and b. No
     * roles, or a null result, gives an empty string.
     */
    private String getUserRole(String userId) throws Exception {
        List<String> customRoleName = new ArrayList<>();
        List<CustomRole> customRoles = AuthorityContext.getInstance().getCustomRoleController().findByUser(userId, QueryFactory.create());
        if (customRoles != null && !customRoles.isEmpty()) {
            for (CustomRole customRole : customRoles) {
                customRoleName.add(customRole.getName());
            }
        }
        if (customRoleName.isEmpty()) {
            return StringUtils.EMPTY;
        }
        return StableUtils.join(customRoleName, ",");
    }

    /**
     * Writes the token cookie and a cookie holding the validity code, both with the same age and
     * the configured path. Age rule: -2 becomes 1,209,600 seconds (14 days), and -1 stays
     * negative, which the servlet API treats as a cookie that ends with the browser session. Other
     * values are used directly as seconds, so 0 would make the browser drop the cookie at once. An
     * empty token is logged and nothing is written.
     */
    private void writeToken2Cookie(HttpServletResponse response, String token, int validity) {
        try {
            if (StringUtils.isNotEmpty(token)) {
                Cookie cookie = new Cookie("fine_auth_token", token);
                int tokenTTL = validity == REMEMBER_PASSWORD ? 60 * 60 * 24 * 14 : validity;
                cookie.setMaxAge(tokenTTL);
                cookie.setPath(ServerConfig.getInstance().getCookiePath());
                response.addCookie(cookie);
                Cookie rememberLogin = new Cookie("fine_remember_login", String.valueOf(validity));
                rememberLogin.setMaxAge(tokenTTL);
                rememberLogin.setPath(ServerConfig.getInstance().getCookiePath());
                response.addCookie(rememberLogin);
            } else {
                FineLoggerFactory.getLogger().error("empty token cannot save.");
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Expires both cookies with age 0. The names and path match those used in writeToken2Cookie,
     * which the browser needs in order to replace the existing cookies.
     */
    private void removeTokenFromCookie(HttpServletResponse response) {
        Cookie cookie = new Cookie("fine_auth_token", StringUtils.EMPTY);
        cookie.setMaxAge(0);
        cookie.setHttpOnly(true);
        cookie.setPath(ServerConfig.getInstance().getCookiePath());
        response.addCookie(cookie);
        Cookie rememberLogin = new Cookie("fine_remember_login", StringUtils.EMPTY);
        rememberLogin.setMaxAge(0);
        rememberLogin.setHttpOnly(true);
        rememberLogin.setPath(ServerConfig.getInstance().getCookiePath());
        response.addCookie(rememberLogin);
    }

    /**
     * Mobile devices only use SMS verification. Other devices need verification when SMS or email
     * verification is switched on and its service is usable.
     */
    private boolean needLoginVerification(Device device) {
        if (device.isMobile()) {
            return LoginVerificationConfig.getInstance().isSmsVerification() && SMSService.getInstance().isSMSAvailable();
        } else {
            return (LoginVerificationConfig.getInstance().isSmsVerification() && SMSService.getInstance().isSMSAvailable()) ||
                    (LoginVerificationConfig.getInstance().isEmailVerification() && EmailServerConfig.getInstance().isEmailConfigValid());
        }
    }

    /**
     * Creates the session for the third-party and username-only logins, with the configured login
     * timeout and validity -1, so the cookie ends with the browser session. The cookie is written
     * whatever the server's cookie mode.
     */
    private String generateEffectiveToken(HttpServletRequest req, HttpServletResponse res, User user) throws Exception {
        // 生成token
        long tokenTimeout = FSConfig.getInstance().getLoginConfig().getLoginTimeout();
        String token = JwtUtils.createDefaultJWT(user.getUserName(), user.getDisplayName(), tokenTimeout);
        LoginClientBean clientBean = new LoginClientBean(req, NetworkHelper.getDevice(req));
        clientBean.setUsername(user.getUserName());
        clientBean.setToken(token);
        clientBean.setValidity(UNREMEMBERED_PASSWORD);
        clientBean.setUserId(user.getId());
        // 将token放进缓存
        addLoginStatus(token, clientBean, tokenTimeout);
        // 将token写入cookie
        writeToken2Cookie(res, token, UNREMEMBERED_PASSWORD);
        return token;
    }

    /**
     * Builds the login message with the user's comma-joined custom roles. None of the callers here
     * use the returned object.
     */
    @Track
    private LoginMessage createLoginMessage(String ip, String username, String userId) throws Exception {
        return LoginMessage.build(ip, username, getUserRole(userId));
    }

    /**
     * Logout counterpart, called from logoutUser only when a session entry was found.
     */
    @Track
    private LogoutMessage createLogoutMessage(String ip, String username, String userId) throws Exception {
        return LogoutMessage.build(ip, username, getUserRole(userId));
    }

    /**
     * Each entry is stored with the username as alias and the given lifetime in milliseconds, the
     * same unit as the one-hour value used in refreshToken.
     */
    private void addLoginStatus(String token, LoginClientBean clientBean, long tokenTimeout) throws Exception {
        DecisionStatusService.loginStatusService().put(token, clientBean, new Converter<LoginClientBean>() {
            @Override
            public String[] createAlias(LoginClientBean loginClientBean) {
                return new String[] {loginClientBean.getUsername()};
            }
        }, tokenTimeout);
    }

    /**
     * Returns 1,209,600,000 ms (14 days) for validity -2 and the configured login timeout for any
     * other value. The int product stays below Integer.MAX_VALUE before it is widened to long.
     */
    private long getTokenTimeOutByValidity(int validity) {
        return validity == REMEMBER_PASSWORD ? 1000 * 60 * 60 * 24 * 14 : FSConfig.getInstance().getLoginConfig().getLoginTimeout();
    }

    /**
     * An origin key is used only once: it is deleted on read whether or not a bean was found.
     * Without a usable key, the rendered servlet URL is the target.
     */
    private OriginUrlResponseBean getOriginUrlResponse(String originKey) throws Exception {
        if (StringUtils.isNotEmpty(originKey)) {
            OriginUrlResponseBean originUrlResponseBean = (OriginUrlResponseBean) DecisionStatusService.originUrlStatusService().get(originKey);
            //每个参数仅仅使用一次，之后就可以删除
            DecisionStatusService.originUrlStatusService().delete(originKey);
            if (originUrlResponseBean != null) {
                return originUrlResponseBean;
            }
        }
        return new OriginUrlResponseBean(TemplateUtils.render("${fineServletURL}"));
    }

    /**
     * Ends the session named by the given token source. The stored username must match the JWT
     * subject from the same source before the logout message is built and, with single login on,
     * before the username's socket alias is removed. The token entry is deleted even when no
     * session was stored; an empty token throws before any lookup.
     */
    private void logoutUser(HttpServletRequest request, TokenResource tokenResource) throws Exception {
        String token = tokenResource.getToken(request);
        // 如果没有token，抛出异常
        if (StringUtils.isEmpty(token)) {
            throw new LoginInfoNotAvailableException();
        }
        LoginClientBean clientBean = (LoginClientBean) DecisionStatusService.loginStatusService().get(token);

        if (clientBean != null) {
            String username = tokenResource == TokenResource.COOKIE ? getUserNameFromRequestCookie(request) : getUserNameFromRequest(request);
            String loginUserName = clientBean.getUsername();
            User user = UserService.getInstance().getUserByUserName(username);
            if (user == null || !ComparatorUtils.equals(loginUserName, username)) {
                throw new UserPwdErrorException();
            }

            if (FSConfig.getInstance().getLoginConfig().isSingleLogin()) {
                DecisionStatusService.webSocketService().deleteAlias(username);
            }
            createLogoutMessage(WebServiceUtils.getIpInfoFromRequest(request), user.getUserName(), user.getId());
        }
        DecisionStatusService.loginStatusService().delete(token);
    }

    /**
     * 判断修改后token有效性
     *
     * @param validity 时效
     * @param timeout  修改后token过期时间
     * @return boolean
     */
    private boolean tokenTimeoutValid(int validity, long timeout) {
        // Example: with validity -2 the limit is 1,209,600,000 ms, so a request for 1,300,000,000
        // is refused. A timeout of zero or less is always refused.
        long timeoutLimit = validity == REMEMBER_PASSWORD ? (1000 * 60 * 60 * 24 * 14) : (FSConfig.getInstance()).getLoginConfig().getLoginTimeout();
        return timeout > 0 && timeout <= timeoutLimit;
    }
}
