/*
 * Stores two persisted flags that decide whether an email reminder follows adding a user and
 * whether one follows a password reset. Both flags default to false. Each is kept in a Conf holder
 * tagged with an @Identifier equal to its field name. The shared instance comes from ConfigContext
 * through getInstance.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class UserRemindConfig extends DefaultConfiguration {
    @Identifier("emailRemindAfterAddUser")
    private Conf<Boolean> emailRemindAfterAddUser;
    @Identifier("emailRemindAfterResetPassword")
    private Conf<Boolean> emailRemindAfterResetPassword;

    private static UserRemindConfig config = null;

    /**
     * Fetches the instance from ConfigContext only while the cached field is null; later calls
     * return the cached object.
     */
    public static UserRemindConfig getInstance() {
        if (config == null) {
            config = (UserRemindConfig) ConfigContext.getConfigInstance(UserRemindConfig.class);
        }
        return config;
    }

    public UserRemindConfig() {
        emailRemindAfterAddUser = Holders.simple(false);
        emailRemindAfterResetPassword = Holders.simple(false);
    }

    public boolean isEmailRemindAfterAddUser() {
        return emailRemindAfterAddUser.get();
    }

    public void setEmailRemindAfterAddUser(boolean emailRemindAfterAddUser) {
        this.emailRemindAfterAddUser.set(emailRemindAfterAddUser);
    }

    public boolean isEmailRemindAfterResetPassword() {
        return emailRemindAfterResetPassword.get();
    }

    public void setEmailRemindAfterResetPassword(boolean emailRemindAfterResetPassword) {
        this.emailRemindAfterResetPassword.set(emailRemindAfterResetPassword);
    }
}
