/*
 * Binds the default forum account. defaultLogin decrypts the transmitted username and password and
 * hands them to the passport manager's login. It returns either the configured forum username plus
 * the uid, or only the uid under "status". The service is one lazily created shared instance.
 */
package com.fr.decision.webservice.v10.bbs;

import com.fr.base.passport.FinePassportManager;
import com.fr.config.MarketConfig;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.record.OperateMessage;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;

import java.util.HashMap;
import java.util.Map;

/**
 * FineBI论坛用户服务
 */
@EnableMetrics
public class FinePassportService {

    private volatile static FinePassportService instance = null;

    /**
     * Double-checked locking. The volatile field and the second null check inside the class lock
     * keep concurrent first calls from publishing two instances.
     */
    public static FinePassportService getInstance() {
        if (instance == null) {
            synchronized (FinePassportService.class) {
                if (instance == null) {
                    instance = new FinePassportService();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定默认 BBS 用户
     *
     * @param username  用户名
     * @param password  密码
     * @param loginType 登录类型
     * @return 返回值
     */
    public Map<String, Object> defaultLogin(String username, String password, String loginType) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>(2);
        username = TransmissionTool.decrypt(username);
        password = TransmissionTool.decrypt(password);
        int uid = FinePassportManager.getInstance().login(username, password, loginType);
        // Only a positive uid counts as success and builds the operation record. A return of 0 or
        // -1, for example, yields a map holding just the status key.
        if (uid > 0) {
            resultMap.put("username", MarketConfig.getInstance().getBbsUsername());
            resultMap.put("uid", uid);
            // 记录操作
            generateOperateMessage();
            return resultMap;
        }
        resultMap.put("status", uid);
        return resultMap;
    }

    @Track
    private OperateMessage generateOperateMessage() {
        return OperateMessage.build(
                "Dec-Manage_PlatformModule",
                "Dec-System_SMS",
                "Dec-Account_Bind",
                "Dec-Log_Update"
        );
    }
}
