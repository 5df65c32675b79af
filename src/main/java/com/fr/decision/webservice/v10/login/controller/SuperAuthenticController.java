/*
 * Authentication controller for the super administrator. It hashes the password with the user
 * source's validator but always checks it with a default passport, rejects disabled accounts and
 * skips the product-type check. Lockout applies only when admin locking is enabled or the lock
 * object is "ip", using the admin-specific lock message. Password change is always allowed.
 */
package com.fr.decision.webservice.v10.login.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.authorize.Passport;
import com.fr.decision.authorize.impl.DefaultPassport;
import com.fr.decision.config.LoginLockConfig;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.webservice.exception.login.UserLoginLockException;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.web.Device;

public class SuperAuthenticController extends AbstractAuthenticController {

    public static final SuperAuthenticController KEY = new SuperAuthenticController();

    private SuperAuthenticController() {

    }

    @Override
    public boolean doAuthentication(User user, String password, Device device) throws Exception {
        PasswordValidator passwordValidator =
                UserSourceFactory.getInstance().getUserSource(user).getPasswordValidator();
        String hashPassword = passwordValidator.encode(user.getUserName(), password);
        // A new default passport is used whatever passport is configured, unlike the common
        // controller.
        Passport passport = new DefaultPassport();
        boolean checkResult = passport.checkTicket(user.getUserName(), password, user.getPassword(), hashPassword);
        if (checkResult && !user.isEnable()) {
            // 禁用用户不能登陆
            throw new UserNotAvailableException();
        }
        return checkResult;
    }

    @Override
    public boolean needLock() {
        // When the lock object is "ip" the admin is locked as well, even with admin locking
        // disabled.
        return LoginLockConfig.getInstance().isLockAdmin() ||
                ComparatorUtils.equals(LoginLockConfig.getInstance().getLockObject(),
                        "ip");
    }

    @Override
    public void throwUserLoginLockException(String timeInterval) throws UserLoginLockException {
        throw new UserLoginLockException(
                InterProviderFactory.getProvider().getLocText("Fine-Dec_Admin_Login_Lock", new String[]{timeInterval}));
    }

    @Override
    public boolean isPasswordChangeable() {
        return true;
    }

    /**
     * No product check: the admin may log in from any device type.
     */
    @Override
    public void checkUserTypeAvailable(User user, Device device) throws Exception {
    }
}
