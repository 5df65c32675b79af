/*
 * Serves the SMS settings and a test-send action, combining account info from SMSManager with
 * flags from MarketConfig. getSMSInfo starts from the account map and rewrites its template and
 * signature entries from JSONArray into lists of plain maps, then adds the username and status
 * flags. Turning SMS on or off goes through Configurations.update, and the same worker records an
 * operation metric. A test send first passes a frequency check and a daily-count check.
 */
package com.fr.decision.webservice.v10.sms;

import com.fr.base.sms.SMSManager;
import com.fr.config.Configuration;
import com.fr.config.MarketConfig;
import com.fr.decision.config.APILimitConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.utils.DecisionAPICallLimiterUtils;
import com.fr.decision.webservice.utils.NextDayTicketIssuer;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SMSService {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static SMSService instance = null;

    public static SMSService getInstance() {
        if (instance == null) {
            synchronized (SMSService.class) {
                if (instance == null) {
                    instance = new SMSService();
                }
            }
        }
        return instance;
    }

    /**
     * The entries under publicModel, privateModel and sign are replaced with plain lists of maps,
     * and an absent key is left absent. The added flags are recomputed on every call.
     */
    public Map<String, Object> getSMSInfo() throws Exception {
        Map<String, Object> result = SMSManager.getInstance().getAccountInfo();
        initSmsModels(result, "publicModel");
        initSmsModels(result, "privateModel");
        initSmsSign(result, "sign");
        result.put("username", MarketConfig.getInstance().getBbsUsername());
        result.put("isSMSOpen", isSMSOpen());
        result.put("isSMSFuncSupport", SMSManager.getInstance().isSMSFuncSupport());
        result.put("isOnline", WebServiceUtils.isOnline());
        return result;
    }

    /**
     * Reports open only when the stored flag is set and the feature is supported. isSMSAvailable
     * also requires the SMS app to be enabled.
     */
    public boolean isSMSOpen() {
        return MarketConfig.getInstance().isSMSOpen() && SMSManager.getInstance().isSMSFuncSupport();
    }

    public boolean isSMSAvailable() {
        return isSMSOpen() && MarketConfig.getInstance().isSMSAppEnable();
    }

    /**
     * targets() names MarketConfig as the configuration this worker changes. The metric logs Open
     * or Close to match the new value.
     */
    public void setSMSConfig(final boolean smsOpen) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MarketConfig.getInstance().setSMSOpen(smsOpen);
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Authority_PlatformModule", "Dec-System_SMS", "Dec-System_SMS_Platform",
                        smsOpen ? "Dec-Log_Open" : "Dec-Log_Close"));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MarketConfig.class};
            }
        });
    }

    /**
     * Both limiter checks come before the send. The daily cap uses a one-day window renewed by
     * NextDayTicketIssuer.
     */
    public Map<String, Object> smsTest(String mobile) throws Exception {
        DecisionAPICallLimiterUtils.callFreqCheck("smsTestFreq", TimeUnit.SECONDS, APILimitConfig.getInstance().getCallInterval());
        DecisionAPICallLimiterUtils.callMaxCheck("smsTestMax", APILimitConfig.getInstance().getMaxCallCount(), TimeUnit.DAYS, 1L, new NextDayTicketIssuer());
        Map<String, Object> result = new HashMap<String, Object>();
        JSONObject jo = SMSManager.getInstance().sendTestSMS(mobile);
        String resCode = jo.optString("status");
        String msg = jo.optString("msg");
        // Only a status of exactly "success" is passed through. Any other status is reported as
        // "failed", together with the response's msg.
        if (ComparatorUtils.equals("success", resCode)) {
            result.put("code", resCode);
        } else {
            result.put("code", "failed");
            result.put("message", msg);
        }
        return result;
    }


    /**
     * Replaces the JSONArray under key with a list of {id, content} maps. The cast assumes the
     * value is a JSONArray.
     */
    private void initSmsModels(Map<String, Object> result, String key) {
        if (result.containsKey(key)) {
            List<Map<String, Object>> smsModels = new ArrayList<Map<String, Object>>();
            JSONArray ja = (JSONArray) result.get(key);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", jo.optString("id"));
                map.put("content", jo.optString("content"));
                smsModels.add(map);
            }
            result.put(key, smsModels);
        }
    }

    /**
     * Works like initSmsModels but keeps id as an int, along with sign and the is_default boolean.
     */
    private void initSmsSign(Map<String, Object> result, String key) {
        if (result.containsKey(key)) {
            List<Map<String, Object>> smsSign = new ArrayList<Map<String, Object>>();
            JSONArray ja = (JSONArray) result.get(key);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", jo.optInt("id"));
                map.put("sign", jo.optString("sign"));
                map.put("is_default", jo.optBoolean("is_default"));
                smsSign.add(map);
            }
            result.put(key, smsSign);
        }
    }
}
