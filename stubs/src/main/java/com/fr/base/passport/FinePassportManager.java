// Stand-in for the product's core class com.fr.base.passport.FinePassportManager: forum sign-in (the vendor's forum can't be had: answers from a local account list that is a setting).
package com.fr.base.passport;

import com.fr.config.MarketConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

/**
 * Signs in to the forum account bound to this platform. The vendor's forum server can't be had
 * here, so it answers as such a sign-in service does, from a local account list: the system
 * property {@code fine.passport.accounts}, entries "username:password" separated by commas. The
 * user id of an account is its position in the list (from 1). A successful sign-in is recorded as
 * the bound forum account (MarketConfig's forum user name).
 */
public class FinePassportManager {

    public static final String ACCOUNTS_PROPERTY = "fine.passport.accounts";

    /**
     * no such account
     */
    public static final int UNKNOWN_ACCOUNT = -1;

    /**
     * wrong password
     */
    public static final int WRONG_PASSWORD = -2;

    private static final FinePassportManager INSTANCE = new FinePassportManager();

    private FinePassportManager() {
    }

    public static FinePassportManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param loginType how the user names the account (user name, e-mail, phone); every kind is looked up by name
     * @return the user id (above 0) on success, otherwise UNKNOWN_ACCOUNT or WRONG_PASSWORD
     */
    public int login(final String username, String password, String loginType) {
        String accounts = System.getProperty(ACCOUNTS_PROPERTY, "");
        String[] entries = accounts.split(",");
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i].trim();
            int colon = entry.indexOf(':');
            if (colon <= 0 || !entry.substring(0, colon).equals(username)) {
                continue;
            }
            if (!entry.substring(colon + 1).equals(password)) {
                return WRONG_PASSWORD;
            }
            Configurations.update(new WorkerAdaptor(MarketConfig.class) {
                @Override
                public void run() {
                    MarketConfig.getInstance().setBbsUsername(username);
                }
            });
            FineLoggerFactory.getLogger().info("Forum account {} signed in ({})", username, loginType);
            return i + 1;
        }
        return UNKNOWN_ACCOUNT;
    }
}
