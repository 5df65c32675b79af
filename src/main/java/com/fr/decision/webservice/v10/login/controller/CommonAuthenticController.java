/*
 * Authentication controller for ordinary users. It verifies the password through the user's own
 * user source, then rejects disabled users and users not allowed to use the product for the
 * requesting device type. Lockout always applies and uses the general lock message. Users may
 * change passwords only when the user data set config is off and the configured passport type is
 * "default".
 */
package com.fr.decision.webservice.v10.login.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.authorize.Passport;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.webservice.exception.login.UserLoginLockException;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.impl.user.type.DecisionUserProductType;
import com.fr.decision.webservice.impl.user.type.MobileUserProductType;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.user.source.UserSource;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.web.Device;

public class CommonAuthenticController extends AbstractAuthenticController {

    /**
     * Single shared instance; the private constructor keeps other code from creating more.
     */
    public static final CommonAuthenticController KEY = new CommonAuthenticController();

    private CommonAuthenticController() {

    }

    @Override
    public boolean doAuthentication(User user, String password, Device device) throws Exception {
        UserSource userSource = UserSourceFactory.getInstance().getUserSource(user);
        PasswordValidator passwordValidator = userSource.getPasswordValidator();
        // The plain password is hashed with the source's validator, and both forms are passed with
        // the stored password to the passport, which decides how they are compared.
        String hashPassword = passwordValidator.encode(user.getUserName(), password);
        Passport passport = userSource.getPassport();
        boolean checkResult = passport.checkTicket(user.getUserName(), password, user.getPassword(), hashPassword);
        // The disabled and product checks run only after a correct password, so a wrong password
        // returns false whatever the account's state.
        if (checkResult) {
            if (!user.isEnable()) {
                // 禁用用户不能登陆
                throw new UserNotAvailableException();
            } else {
                // 判断用户是否可以使用对应的产品
                checkUserTypeAvailable(user, device);
            }
        }
        return checkResult;
    }

    @Override
    public boolean needLock() {
        return true;
    }

    @Override
    public void throwUserLoginLockException(String timeInterval) throws UserLoginLockException {
        throw new UserLoginLockException(
                InterProviderFactory.getProvider().getLocText("Fine-Dec_Login_Lock", new String[]{timeInterval}));
    }

    @Override
    public boolean isPasswordChangeable() {
        return !UserDataSetConfig.getInstance().isTurnOn() && ComparatorUtils.equals(FSConfig.getInstance().getPassport().markType(), "default");
    }

    @Override
    public void checkUserTypeAvailable(User user, Device device) throws Exception {
        // Mobile devices are checked against the mobile product type; every other device is
        // checked against the decision platform type.
        if (device.isMobile()) {
            MobileUserProductType.KEY.checkUserAvailable(user);
        } else {
            DecisionUserProductType.KEY.checkUserAvailable(user);
        }

    }
}
