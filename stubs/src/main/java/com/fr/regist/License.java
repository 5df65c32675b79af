// Stand-in for the product's core class com.fr.regist.License: the licence the platform runs under (always the unregistered one here).
package com.fr.regist;

import Sense4.Elite4;
import com.fr.base.regist.LicenseInfoUtils;
import com.fr.general.AppContentGenerator;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * The licence the platform runs under, read from its content (a JSON object of licence items).
 * <p>
 * The licence check stays in force: this installation accepts no licence file, dongle or cloud
 * registration, so the only licence is the unregistered one. It has no content: it is on trial,
 * grants no limit item (0), has no deadline set (0, long past), and names no item of this installation,
 * so none matches.
 */
public final class License {

    private static final String DEADLINE = "DEADLINE";
    private static final String VERSION = "VERSION";
    private static final String APP_NAME = "APPNAME";
    private static final String APP_CONTENT = "APPCONTENT";
    private static final String MAC_ADDRESS = "MACADDRESS";
    private static final String UUID = "UUID";
    private static final String CONCURRENCY = "CONCURRENCY";
    private static final String DATA_CONNECTION = "DATA_CONNECTION";
    private static final String REPORTLET = "REPORTLET";
    private static final String DECISION_USER = "DECISION_USER";
    private static final String MOBILE_USER = "MOBILE_USER";

    static final License UNREGISTERED = new License(new JSONObject());

    private final JSONObject content;

    private License(JSONObject content) {
        this.content = content;
    }

    /**
     * @return a copy of the licence's content
     */
    public JSONObject getJSONObject() {
        return new JSONObject(content.toString());
    }

    /**
     * @return true while no licence is registered
     */
    public boolean isOnTrial() {
        return this == UNREGISTERED;
    }

    /**
     * @return whether a temporary licence is registered
     */
    public boolean isTemp() {
        return false;
    }

    /**
     * @return the end of the licence in milliseconds, Long.MAX_VALUE when it does not end
     */
    public long deadline() {
        return content.optLong(DEADLINE);
    }

    public boolean isOvertime() {
        return deadline() < System.currentTimeMillis();
    }

    public boolean isMultiServer() {
        return false;
    }

    public String getVersion() {
        return content.optString(VERSION);
    }

    public String getAppName() {
        return content.optString(APP_NAME);
    }

    public String getAppContent() {
        return content.optString(APP_CONTENT);
    }

    public String getMacAddress() {
        return content.optString(MAC_ADDRESS);
    }

    public String getUUID() {
        return content.optString(UUID);
    }

    public String getDongleSerialNum() {
        return content.optString(LicenseItem.RegtoolSerial.getKey());
    }

    public boolean isVersionMatch() {
        return matches(getVersion(), ProductConstants.VERSION);
    }

    public boolean isAppNameMatch() {
        return matches(getAppName(), LicenseInfoUtils.getLicCompatibleAppName());
    }

    public boolean isAppContentMatch() {
        return matches(getAppContent(), AppContentGenerator.generateAppContent());
    }

    public boolean isUUIDMatch() {
        return matches(getUUID(), GeneralUtils.getUUID());
    }

    public boolean isMacAddressMatch() {
        String mac = getMacAddress();
        if (StringUtils.isEmpty(mac)) {
            return false;
        }
        try {
            return Arrays.asList(GeneralUtils.getMacAddresses()).contains(mac);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isDongleSerialNumMatch() {
        return matches(getDongleSerialNum(), Elite4.toHexString(Elite4.readElite4Serial()));
    }

    public int maxConcurrencyLevel() {
        return content.optInt(CONCURRENCY);
    }

    public int maxDataConnectionLevel() {
        return content.optInt(DATA_CONNECTION);
    }

    public int maxReportletLevel() {
        return content.optInt(REPORTLET);
    }

    public int maxDecisionUserLevel() {
        return content.optInt(DECISION_USER);
    }

    public int maxMobileUserLevel() {
        return content.optInt(MOBILE_USER);
    }

    /**
     * A licence item matches when the licence names it and it equals this installation's value.
     */
    private static boolean matches(String licensed, String local) {
        return StringUtils.isNotEmpty(licensed) && licensed.equals(local);
    }
}
