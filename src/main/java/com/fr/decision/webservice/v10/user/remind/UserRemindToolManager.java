package com.fr.decision.webservice.v10.user.remind;

import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.log.FineLoggerFactory;

import javax.servlet.http.HttpServletRequest;
import java.util.HashMap;
import java.util.Map;

/**
 * 按标识找到用户提醒方式并执行；提醒失败只记日志，不影响用户操作本身
 */
public class UserRemindToolManager {

    private static final Map<String, UserRemindProvider> PROVIDERS = new HashMap<String, UserRemindProvider>();

    static {
        PROVIDERS.put(EmailRemindAfterAddUser.MARK_STRING, new EmailRemindAfterAddUser());
        PROVIDERS.put(EmailRemindAfterUserResetPassword.MARK_STRING, new EmailRemindAfterUserResetPassword());
    }

    /**
     * @param req            当前请求
     * @param userBean       用户信息
     * @param serviceUrlInfo 平台地址
     * @param mark           提醒方式的标识
     */
    public static void remind(HttpServletRequest req, UserBean userBean, String serviceUrlInfo, String mark) {
        UserRemindProvider provider = PROVIDERS.get(mark);
        if (provider == null) {
            FineLoggerFactory.getLogger().warn("user remind {} not found", mark);
            return;
        }
        try {
            provider.remind(req, userBean, serviceUrlInfo);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
