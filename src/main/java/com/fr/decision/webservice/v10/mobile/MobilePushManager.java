/*
 * Builds one signed JSON push request for a message and a set of users and hands it to an app push
 * provider. pushMessage checks its input, turns user names into per-server account ids via
 * getPushAccounts, and wraps the message fields from createJSONObject. The request goes to the
 * registered AppPushProvider, or to DefaultAppPushProvider if none is registered.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.decision.fun.mobile.AppPushProvider;
import com.fr.decision.mobile.ExtraMobileClassManager;
import com.fr.decision.system.bean.message.MobilePushMessage;
import com.fr.general.DateUtils;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;

import java.io.IOException;

public class MobilePushManager {

    /**
     * The holder class is initialised on the first call, so every caller shares one lazily created
     * instance.
     */
    public static MobilePushManager getInstance() {
        return AppPushManagerHolder.INSTANCE;
    }

    private MobilePushManager() {
    }

    private static class AppPushManagerHolder {
        private static MobilePushManager INSTANCE = new MobilePushManager();
    }

    public void pushMessage(MobilePushMessage message, String[] userNames) throws Exception {
        // With no recipients or no message URL, nothing is sent and no error is raised.
        if (userNames == null || userNames.length == 0){
            return;
        }
        if (message == null || StringUtils.isBlank(message.getUrl())) {
            return;
        }
        String[] accounts = getPushAccounts(userNames);

        // Integer division gives whole seconds since the epoch.
        long timestamp = System.currentTimeMillis() / 1000;
        // The nonce comes from the timestamp text plus a random int from 0 to 99, passed through
        // CodeUtils.md5Encode.
        String nonce = CodeUtils.md5Encode(timestamp + "" + (int)(Math.random() * 100), "", "MD5");
        JSONObject object = JSONObject.create();
        object.put("appKey", "YOUR_APP_KEY");
        object.put("timestamp", timestamp);
        object.put("nonce", nonce);
        object.put("accounts", new JSONArray(accounts));
        object.put("message", createJSONObject(message));
        AppPushProvider appPushProvider = (AppPushProvider) ExtraMobileClassManager.getInstance().getSingle("AppPushProvider");
        if(appPushProvider == null){
            appPushProvider = new DefaultAppPushProvider();
        }
        appPushProvider.pushAppMessage(object);
    }

    /**
     * Keeps input order; user "alice" becomes "alice-" followed by this machine's MAC address.
     */
    private String[] getPushAccounts(String[] userNames) throws IOException {
        String mac = GeneralUtils.getMacAddress();
        String[] accounts = new String[userNames.length];
        for (int i = 0; i < userNames.length; i++) {
            accounts[i] = userNames[i] + "-" + mac;
        }
        return accounts;
    }

    private JSONObject createJSONObject(MobilePushMessage message) throws JSONException {
        //获取推送的普通消息
        JSONObject jo = JSONObject.create();
        //拼接推送消息
        String time;
        // A creation time is shown to the minute; without one, the datetime is shown as a date
        // only.
        if (message.getCreateTime() != null){
            time = DateUtils.getDate2Str("yyyy-MM-dd HH:mm", message.getCreateTime());
        } else {
            time = DateUtils.getDate2Str("yyyy-MM-dd", message.getDatetime());
        }
        jo.put("id",message.getId()).put("type",message.getType()).put("userId",message.getUserId()).put("username",message.getUsername())
                .put("message",message.getMessage()).put("toasted",message.isToasted()).put("readed",message.isReaded()).put("createTime", time)
                .put("title",message.getTitle()).put("url",message.getUrl()).put("groupId",message.getGroupId());
        return jo;
    }
}
