// Stand-in for the product's core configuration com.fr.config.MarketConfig: the vendor's market account (forum user) and SMS switches.
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * The account at the vendor's market (forum user name) and the SMS service switches. The vendor's servers can't
 * be reached here, so the user name stays empty unless the forum sign-in stand-in sets it, and the SMS
 * application is not enabled.
 */
public class MarketConfig extends DefaultConfiguration {

    private static volatile MarketConfig instance;

    private Conf<String> bbsUsername = Holders.simple("");
    private Conf<Boolean> smsOpen = Holders.simple(false);
    private Conf<Boolean> smsAppEnable = Holders.simple(false);

    public static MarketConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(MarketConfig.class);
        }
        return instance;
    }

    public String getBbsUsername() {
        return bbsUsername.get();
    }

    public void setBbsUsername(String bbsUsername) {
        this.bbsUsername.set(bbsUsername == null ? "" : bbsUsername);
    }

    public boolean isSMSOpen() {
        return smsOpen.get();
    }

    public void setSMSOpen(boolean smsOpen) {
        this.smsOpen.set(smsOpen);
    }

    /**
     * @return whether the SMS application of the vendor's market is enabled for this server
     */
    public boolean isSMSAppEnable() {
        return smsAppEnable.get();
    }
}
