/*
 * Applies the password policy held in PasswordStrategyConfig. It rejects a new encrypted password
 * that matches one of the last N stored ones, keeps that history trimmed to N, checks strength,
 * and works out when a password has expired or is close enough to expiry to warn. The checks are
 * skipped when needClosePasswordStrategy holds. updateUserPasswordHistoryList does no reuse check
 * itself, so checkPasswordHistoryList has to run first. Expiry throws
 * UserPasswordNeedUpdateException, while a near expiry sends the user a message giving the days
 * left.
 */
package com.fr.decision.webservice.v10.password.strategy;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.PasswordHistoryListKey;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.exception.login.UserPasswordNeedUpdateException;
import com.fr.decision.webservice.exception.user.UserHistoryPasswordLimitException;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.exception.user.UserPasswordStrengthLimitException;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.password.strategy.check.PasswordStrengthLimitBox;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class PasswordStrategyService {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PasswordStrategyService instance;
    /**
     * Milliseconds in one day, used to turn day counts from the config into time spans.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    public static PasswordStrategyService getInstance() {
        if (instance == null) {
            synchronized (PasswordStrategyService.class) {
                if (instance == null) {
                    instance = new PasswordStrategyService();
                }
            }
        }
        return instance;
    }

    public void checkPasswordHistoryList(User user, String encryptionPassword) throws Exception {
        if (needClosePasswordStrategy()) {
            return;
        }
        if (PasswordStrategyConfig.getInstance().isHistoryPasswordCheck()) {
            int numbers = PasswordStrategyConfig.getInstance().getHistoryPasswordNumbers();
            List<String> historyList = user.getPasswordHistoryList();
            int ls = historyList.size();
            // Compares only the newest entries at the end of the list. For example, with numbers 3
            // and 5 entries, startIndex is 2 and indices 2 to 4 are checked; with 2 entries it
            // clamps to 0.
            int startIndex = ls - numbers;
            startIndex = startIndex < 0 ? 0 : startIndex;
            for (int i = startIndex; i < ls; i++) {
                if (historyList.get(i).equals(encryptionPassword)) {
                    throw new UserHistoryPasswordLimitException();
                }
            }
        }
    }

    public void updateUserPasswordHistoryList(User user, String encryptionPassword) throws Exception {
        if (PasswordStrategyConfig.getInstance().isHistoryPasswordCheck()) {
            List<String> newList = new ArrayList<String>();
            int numbers = PasswordStrategyConfig.getInstance().getHistoryPasswordNumbers();
            List<String> historyList = user.getPasswordHistoryList();
            int ls = historyList.size();
            // The +1 leaves room for the appended password. With numbers 3 and 5 entries, indices
            // 3 and 4 are kept and the new one is added, so the list holds 3.
            int startIndex = ls - numbers + 1;
            startIndex = startIndex < 0 ? 0 : startIndex;
            for (int i = startIndex; i < ls; i++) {
                newList.add(historyList.get(i));
            }
            newList.add(encryptionPassword);
            AuthorityContext.getInstance().getUserController().updatePasswordHistoryList(user.getId(), PasswordHistoryListKey.KEY, newList);
        }
    }

    public int getPasswordWaringTime(HttpServletRequest req) throws Exception {
        User user = UserService.getInstance().getUserByRequest(req);
        if (user == null) {
            throw new UserNotExistException();
        }
        // No token is passed, so any exception thrown here carries null.
        return getWaringTime(user.getPasswordChangeTime(), null);
    }

    public void checkPasswordNeedUpdate(User user, String token) throws Exception {
        int waringTime = getWaringTime(user.getPasswordChangeTime(), token);
        // -1 means no warning is due; anything else is the number of days left.
        if (waringTime > -1) {
            String value = String.valueOf(waringTime);
            MessageService.getInstance().sendMessageByUser(user, InterProviderFactory.getProvider().getLocText("Fine-Dec_Need_Update_Password",
                    new String[]{value}), "user/account", MessageUrlType.MODULE);
        }
    }

    public void checkPasswordStrength(String password, String username) throws Exception {
        checkPasswordStrength(password, username, "");
    }

    public void checkPasswordStrength(String password, String username, String token) throws Exception {
        if (needClosePasswordStrategy()) {
            return;
        }
        if (PasswordStrategyConfig.getInstance().isPasswordStrengthLimit()) {
            if (!PasswordStrengthLimitBox.checkPasswordStrength(password, username)) {
                throw new UserPasswordStrengthLimitException(token);
            }
        }
    }

    private boolean needClosePasswordStrategy() {
        // The policy is off when a user data set is on or the passport mark type is anything other
        // than "default".
        return UserDataSetConfig.getInstance().isTurnOn() || !ComparatorUtils.equals(FSConfig.getInstance().getPassport().markType(), "default");
    }

    private int getWaringTime(Date changeTime, String token) throws Exception {
        if (needClosePasswordStrategy()) {
            return -1;
        }
        // A null change time, with forced update of the initial password, demands a change before
        // any cycle is checked.
        if (PasswordStrategyConfig.getInstance().isUpdateInitPassword() && changeTime == null) {
            throw new UserPasswordNeedUpdateException(token);
        }
        if (PasswordStrategyConfig.getInstance().isPasswordUpdateRegularly()) {
            int updateDays = PasswordStrategyConfig.getInstance().getUpdateCycle();
            long now = new Date().getTime();
            // With no change time, updateTime is 0 and so falls before now, which makes a
            // regular-update policy throw.
            long updateTime = changeTime == null ? 0 : changeTime.getTime() + updateDays * ONE_DAY;
            if (updateTime < now) {
                throw new UserPasswordNeedUpdateException(token);
            } else {
                if (PasswordStrategyConfig.getInstance().isUpdateEarlyWarning()) {
                    long waringTime = updateTime - now;
                    int waringDays = PasswordStrategyConfig.getInstance().getDaysOfUpdateEarlyWarning();
                    // Warns only inside the window. For example, 2.6 days left with a 7-day
                    // warning divides to 2.6, which rounds half up to 3.
                    if (waringTime > 0 && waringTime < waringDays * ONE_DAY) {
                        return new BigDecimal(waringTime).divide(new BigDecimal(ONE_DAY), 0, BigDecimal.ROUND_HALF_UP).intValue();
                    }
                }
            }
        }
        return -1;
    }
}
