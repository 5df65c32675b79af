/*
 * Checks a user's credentials in up to three stages. First, registered providers with REPLACE
 * scope may accept directly. If a public key is configured, the credentials and a fresh uuid are
 * sent as encrypted JSON to the configured url, and the decrypted reply must echo the uuid and
 * report success. If it does not, providers with CHECK scope get the uuid and the reply to decide.
 * The url and public key alone define equality and hashing, and clone copies both holders.
 */
package com.fr.decision.authorize.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.HttpAuthorizeProvider;
import com.fr.general.ComparatorUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.security.SecurityToolbox;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.core.UUID;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.security.Key;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpPassport extends AbstractPassport {

    /**
     * Request parameter that carries the encrypted JSON payload.
     */
    private static final String PARAMETER_NAME = "data";
    private static final String UUID_FIELD = "uuid";
    private static final String SUCCESS_MARK = "success";//http接口返回值关键字

    private Conf<String> url = Holders.simple("");
    private Conf<String> publicKey = Holders.simple("");

    @Override
    public String markType() {
        return "http";
    }

    @Override
    public boolean equals(Object obj) {
        // Two passports are equal exactly when both url and public key match; nothing else is
        // compared.
        return obj instanceof HttpPassport
                && ComparatorUtils.equals(url.get(), ((HttpPassport) obj).getUrl())
                && ComparatorUtils.equals(publicKey.get(), ((HttpPassport) obj).getPublicKey());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(url.get(), publicKey.get());
    }


    public String getUrl() {
        return url.get();
    }

    public void setUrl(String url) {
        this.url.set(url);
    }

    public String getPublicKey() {
        return publicKey.get();
    }

    public void setPublicKey(String publicKey) {
        this.publicKey.set(publicKey);
    }

    public boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword) {
        // A REPLACE provider returning false does not reject the user; the check falls through to
        // the remote step.
        Set<HttpAuthorizeProvider> httpAuthorizeProviders = ExtraDecisionClassManager.getInstance().getArray("HttpAuthorizeProvider");
        for (HttpAuthorizeProvider httpAuthorizeProvider : httpAuthorizeProviders) {
            if (HttpAuthorizeProvider.Scope.REPLACE == httpAuthorizeProvider.scope()) {
                if (httpAuthorizeProvider.authorize(username, inputPassword, savedPassword, hashPassword)) {
                    return true;
                }
            }
        }

        // With a blank public key there is no remote call and CHECK providers never run, so only
        // REPLACE providers can accept.
        if (StringUtils.isNotBlank(getPublicKey())) {

            // A new uuid for each call is placed in the request and must come back in the reply,
            // so a reply to another request fails checkMessage.
            String uuid = UUID.randomUUID().toString();
            String checkResultJSONString;
            try {
                HashMap<String, String> para = new HashMap<String, String>();
                Key publicKey = SecurityToolbox.string2PublicKey(getPublicKey());
                String encryptUserMap = SecurityToolbox.encrypt(requestText(username, inputPassword, savedPassword, hashPassword, uuid), publicKey);
                //对json字串加密，发送给外部url进行验证
                para.put(PARAMETER_NAME, encryptUserMap);
                // The same configured key both encrypts the request and decrypts the reply body
                // returned for getUrl().
                checkResultJSONString = SecurityToolbox.decrypt(HttpToolbox.get(getUrl(), para), publicKey);
            } catch (Exception e) {
                // Any failure in key parsing, encryption, the request or decryption surfaces as an
                // exception rather than a false result, carrying only the original message.
                throw new RuntimeException("Http Request Failed:" + e.getMessage());
            }
            boolean result = checkMessage(uuid, checkResultJSONString);
            if (result) {
                return true;
            }
            // CHECK providers run only after checkMessage rejects, and they receive the uuid
            // together with the decrypted reply text.
            for (HttpAuthorizeProvider httpAuthorizeProvider : httpAuthorizeProviders) {
                if (httpAuthorizeProvider.scope() == HttpAuthorizeProvider.Scope.CHECK) {
                    result = httpAuthorizeProvider.authorize(uuid, checkResultJSONString);
                    if (result) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 返回自定义json规则：
     * 必须是一个{}的json串，带有success字段，该字段表示是否验证通过
     * 还必须含有uuid，且该字段值必须为请求验证的json字串里的uuid
     *
     * @Return boolean：是否验证通过
     *
     */
    private boolean checkMessage(String uuid, String responseMessageString) {
        // An empty reply counts as a failure without any JSON parsing.
        if (StringUtils.isEmpty(responseMessageString)) {
            return false;
        }
        JSONObject responseMessage = new JSONObject(responseMessageString);
        // optBoolean gives false when success is absent. For example, {"success":true,"uuid":U}
        // passes only if U equals the uuid that was sent.
        return responseMessage.optBoolean(SUCCESS_MARK) && uuid.equals(responseMessage.optString(UUID_FIELD));
    }

    /**
     * 封装传给第三方验证的信息，包含自定义的uuid，用于区分是哪次请求的验证
     */
    private String requestText(String username, String password, String savedPassword, String hashPassword, String uuid) throws Exception {
        //构造发送内容
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        map.put("savedPassword", savedPassword);
        map.put("hashPassword", hashPassword);
        // Same key that checkMessage reads back from the reply.
        map.put(UUID_FIELD, uuid);
        ObjectMapper objectMapper = new ObjectMapper();
        // Jackson turns the map into one flat JSON object string, which is then encrypted.
        return objectMapper.writeValueAsString(map);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        HttpPassport clone = (HttpPassport) super.clone();
        // Each Conf holder is cloned so the copy's setters do not change the original's url or
        // key.
        clone.url = (Conf<String>) this.url.clone();
        clone.publicKey = (Conf<String>) this.publicKey.clone();
        return clone;
    }
}
