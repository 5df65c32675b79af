// Stand-in for the product's core class com.fr.base.sms.SMSManager: the vendor's SMS gateway (a plain stand-in: no gateway here, nothing is sent).
package com.fr.base.sms;

import com.fr.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The vendor's SMS gateway is not available here: SMS is reported as unsupported, the account
 * has no information, a test answers "failed", and sending throws.
 */
public class SMSManager {

    private static final SMSManager INSTANCE = new SMSManager();

    private static final String NOT_AVAILABLE = "The SMS gateway is not available";

    private SMSManager() {
    }

    public static SMSManager getInstance() {
        return INSTANCE;
    }

    public boolean isSMSFuncSupport() {
        return false;
    }

    /**
     * The SMS account's information (templates, signatures ...): none without a gateway.
     */
    public Map<String, Object> getAccountInfo() {
        return new HashMap<String, Object>();
    }

    public JSONObject sendTestSMS(String mobile) {
        return JSONObject.create().put("status", "failed").put("msg", NOT_AVAILABLE);
    }

    /**
     * @throws IllegalStateException always: there is no gateway to send through
     */
    public void sendSMS(String templateId, String mobile, JSONObject params, String extra) {
        throw new IllegalStateException(NOT_AVAILABLE + ": message " + templateId + " to " + mobile + " not sent");
    }

    /**
     * @throws IllegalStateException always: there is no gateway to send through
     */
    public void sendSMSByMobile(String templateId, JSONObject params, String mobile) {
        sendSMS(templateId, mobile, params, "");
    }
}
