/*
 * Shared base for login controllers that enforces single-login rules and password-error lockout,
 * leaving the lock policy, the lock exception and password changeability to subclasses.
 * Single-login checks read the user's entries from the login status service and, for PC, from the
 * web-socket service. In former-first mode they refuse the new login; in later-first mode they
 * fire a kick-out event. Password errors load or create a lock record, raise its count and lock it
 * once the configured limit is reached. dealWithLoginLock later either lifts an expired lock or
 * rejects the login with the remaining minutes.
 */
package com.fr.decision.webservice.v10.login.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.basic.LoginConfig;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.LoginLockConfig;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.record.LockMessage;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.bean.LoginLockBean;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.exception.login.SingleLoginOfflineException;
import com.fr.decision.webservice.exception.login.UserLoginAlreadyAndCanNotChangePasswordException;
import com.fr.decision.webservice.exception.login.UserLoginAlreadyException;
import com.fr.decision.webservice.exception.login.UserLoginLockException;
import com.fr.decision.webservice.utils.DecisionStatusService;
import com.fr.decision.webservice.utils.controller.AuthenticController;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.login.lock.LoginLockService;
import com.fr.event.EventDispatcher;
import com.fr.intelli.record.MetricRegistry;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Metrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;
import com.fr.third.joda.time.format.DateTimeFormat;
import com.fr.third.joda.time.format.DateTimeFormatter;

import java.util.Date;
import java.util.List;

@EnableMetrics
public abstract  class AbstractAuthenticController implements AuthenticController {

    /**
     * Milliseconds per minute, used to convert lock durations between minutes and milliseconds.
     */
    private static final long ONE_MINUTE = 60 * 1000L;

    /**
     * Subclass hook deciding whether this controller applies lockout at all; both lockout entry
     * points require it together with the global lock switch.
     */
    public abstract boolean needLock();

    /**
     * Subclass hook that must throw; it receives the number of minutes to report to the user as
     * text, e.g. "3".
     */
    public abstract void throwUserLoginLockException(String timeInterval) throws UserLoginLockException;

    /**
     * Subclass hook choosing which already-logged-in exception verifySingleLoginStatus throws in
     * former-first mode.
     */
    public abstract boolean isPasswordChangeable();

    @Override
    public boolean doAuthentication(User user, String password) throws Exception {
        // Without a device argument the login is treated as coming from a PC.
        return doAuthentication(user, password, Device.PC);
    }

    @Override
    public void verifySingleLoginStatus(String username, TerminalHandler terminal, String token, String macAddress) throws Exception {
        LoginConfig loginConfig = FSConfig.getInstance().getLoginConfig();
        if (loginConfig.isSingleLogin()) {
            List<Object> clientBeanList = DecisionStatusService.loginStatusService().getAlias(username);
            // Proceeds only when another login exists on the same terminal type; see
            // checkLoginClientExist for the PC versus mobile rule.
            if (checkLoginClientExist(clientBeanList, terminal, macAddress)) {
                boolean clientExist = true; // 是否有客户端
                // A PC login entry only counts as a live client if the user also has an open web
                // socket, so a PC entry with no socket does not block the new login.
                if (terminal == TerminalHandler.PC) {
                    List<Object> socketClients = DecisionStatusService.webSocketService().getAlias(username);
                    clientExist = (socketClients != null && !socketClients.isEmpty());
                }
                // Only former-first mode rejects the new login; later-first is handled by
                // logoutSingleLoginInvalidUser, which kicks the older session instead.
                if (clientExist && loginConfig.getSingleLoginMode() == SingleLoginMode.FORMER_FIRST) {
                    if (isPasswordChangeable()) {
                        throw new UserLoginAlreadyException(token);
                    } else {
                        // 不允许修改密码
                        throw new UserLoginAlreadyAndCanNotChangePasswordException();
                    }
                }
            }
        }
    }

    @Override
    public void logoutSingleLoginInvalidUser(String username, TerminalHandler terminal, String macAddress) throws Exception {
        if (needLogoutSingleLoginInvalidUser(username, terminal, macAddress)) {
            // 单点登录后登录优先时直接踢掉前面的用户
            EventDispatcher.fire(
                    KickOutUserEvent.KickOutUser,
                    new KickOutConfig(new SingleLoginOfflineException(), terminal, username));
        }
    }

    @Override
    public void dealWithPasswordError(User user, Device device, String lockObject, String lockObjectValue) throws Exception {
        LoginLockBean bean = null;
        if (LoginLockConfig.getInstance().isLock() && needLock()) {
            // The stored error count is raised, or created at 1, before the threshold check, so
            // the check already includes the failure just made.
            bean = getLoginLockBean(user, lockObject, lockObjectValue);
            checkLoginLock(bean);
        }
    }

    @Override
    public void dealWithLoginLock(User user, Device device, String lockObject, String lockObjectValue) throws Exception {
        if (LoginLockConfig.getInstance().isLock() && needLock()) {
            LoginLockBean bean =
                    LoginLockService.getInstance().getLoginLockObject(user.getId(), lockObject, lockObjectValue);
            if (bean != null && bean.isLock()) {
                // 如果已经被锁住了，那么检查一下是否还在锁定当中，如果超出锁定时间则解锁用户
                Date now = new Date();
                // Remaining lock time in milliseconds; zero or negative means the lock has run out
                // and the record is unlocked.
                long timeInterval = bean.getUnlockTime().getTime() - now.getTime();
                if (timeInterval <= 0) {
                    // 已经过了锁定时间
                    LoginLockService.getInstance().unlockObject(user.getId(), lockObject, lockObjectValue);
                    MetricRegistry.getMetric().submit(
                            OperateMessage.build("Dec-Manage_PlatformModule",
                                    "Dec-Basic_Login",
                                    "Dec-System_Login_Lock",
                                    "Dec-System_Login_Unlock",
                                    user.getUserName()));
                } else {
                    // 还未过锁定时间
                    timeInterval = timeInterval / ONE_MINUTE;
                    timeInterval = timeInterval == 0 ? 1 : timeInterval;
                    throwUserLoginLockException(String.valueOf(timeInterval));
                }
            }
        }
    }

    /**
     * True when the user already has a login on the same terminal type. Any PC entry counts, but a
     * mobile entry counts only if its MAC address differs from the incoming one, so logging in
     * again from the same device is not a conflict. Only the first entry on a matching terminal is
     * examined.
     */
    private boolean checkLoginClientExist(List<Object> clientBeanList,
                                          TerminalHandler terminal,
                                          String macAddress) {
        if (clientBeanList != null && !clientBeanList.isEmpty()) {
            for (Object o : clientBeanList) {
                LoginClientBean client = (LoginClientBean) o;
                if (terminal == client.getTerminal()) {
                    return terminal == TerminalHandler.PC ||
                            !StringUtils.equals(macAddress, client.getMacAddress());
                }
            }
        }
        return false;
    }

    /**
     * Counterpart of verifySingleLoginStatus for later-first mode: true when single login is on, a
     * conflicting client exists and the newer login should win. Unlike the former-first check, it
     * does not consult web sockets.
     */
    private boolean needLogoutSingleLoginInvalidUser(String username, TerminalHandler terminal, String macAddress) throws Exception {
        LoginConfig loginConfig = FSConfig.getInstance().getLoginConfig();
        if (loginConfig.isSingleLogin()) {
            List<Object> clientBeanList = DecisionStatusService.loginStatusService().getAlias(username);
            if (checkLoginClientExist(clientBeanList, terminal, macAddress)) {
                return loginConfig.getSingleLoginMode() == SingleLoginMode.LATER_FIRST;
            }
        }

        return false;
    }

    @Metrics
    private void checkLoginLock(LoginLockBean bean) throws Exception {
        int errorTime = bean.getErrorTime();
        // With a limit of 5, the failure that brings errorTime to 5 locks the record, and so does
        // any later one.
        if (errorTime >= LoginLockConfig.getInstance().getPasswordErrorTimes()) {
            Date now = new Date();
            int lockTime = LoginLockConfig.getInstance().getLockingTime();
            // Lock minutes from config become milliseconds, e.g. 10 gives 600000; the unlock time
            // is now plus this span.
            long lockTimeMilliSeconds = lockTime * ONE_MINUTE;
            bean.setLockTime(now);
            bean.setUnlockTime(new Date(now.getTime() + lockTimeMilliSeconds));
            bean.setLock(true);
            // The locked record is saved before the exception is thrown, because the throw ends
            // this call.
            LoginLockService.getInstance().updateLockObject(bean);
            // 发送一个锁用户的消息出来
            createLockMessage(bean.getLockObjectValue(), now, lockTimeMilliSeconds);
            throwUserLoginLockException(String.valueOf(lockTime));
        }
    }

    private LoginLockBean getLoginLockBean(User user, String lockObject, String lockObjectValue) throws Exception {
        LoginLockBean bean =
                LoginLockService.getInstance().getLoginLockObject(user.getId(), lockObject, lockObjectValue);
        if (bean == null) {
            // 还不存在这个锁
            bean = new LoginLockBean(UUIDUtil.generate(), user.getId(), lockObject, lockObjectValue, null, null, 1, false);
            LoginLockService.getInstance().addLockObject(bean);
        } else {
            // 之前出现过密码错误,那么次数加一
            bean.setErrorTime(bean.getErrorTime() + 1);
            LoginLockService.getInstance().updateLockObject(bean);
        }
        return bean;
    }

    @Track
    private LockMessage createLockMessage(String lockItem, Date date, long lockTimeMilliSeconds) {
        // Both the lock start and the automatic unlock time are formatted to second precision for
        // the lock message.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        String lockTimeStr = formatter.print(date.getTime());
        String autoUnlockTimeStr = formatter.print(date.getTime() + lockTimeMilliSeconds);
        return LockMessage.build(lockItem, lockTimeStr, autoUnlockTimeStr);
    }
}
