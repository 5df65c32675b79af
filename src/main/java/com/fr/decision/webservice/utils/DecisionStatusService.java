/*
 * Gives static accessors for state hub services that are looked up by name. Each method passes one
 * name constant from DecisionServiceConstants to StateHubManager.applyForService and returns the
 * result. Nothing is cached here, so every call asks StateHubManager again. Whether repeated calls
 * return the same StateHubService is decided by StateHubManager, not by this class.
 */
package com.fr.decision.webservice.utils;

import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

public class DecisionStatusService {

    public static StateHubService loginStatusService() {
        return StateHubManager.applyForService(DecisionServiceConstants.LOGIN_STATUS_SERVICE);
    }

    public static StateHubService originUrlStatusService() {
        return StateHubManager.applyForService(DecisionServiceConstants.ORIGIN_URL_STATUS_SERVICE);
    }

    public static StateHubService captchaStatusService() {
        return StateHubManager.applyForService(DecisionServiceConstants.CAPTCHA_STATUS_SERVICE);
    }

    /**
     * The check-limit store uses a different name from captchaStatusService, so captcha values and
     * their limit counts live under separate keys.
     */
    public static StateHubService captchaCheckLimitService() {
        return StateHubManager.applyForService(DecisionServiceConstants.CAPTCHA_CHECK_LIMIT_SERVICE);
    }

    public static StateHubService apiCallLimitService() {
        return StateHubManager.applyForService(DecisionServiceConstants.API_CALL_LIMIT_SERVICE);
    }

    /**
     * This is keyed by WEB_SOCKET_SERVICE, whose constant sits apart from the other state service
     * names.
     */
    public static StateHubService webSocketService() {
        return StateHubManager.applyForService(DecisionServiceConstants.WEB_SOCKET_SERVICE);
    }

    public static StateHubService logStatusService() {
        return StateHubManager.applyForService(DecisionServiceConstants.LOG_STATUS_SERVICE);
    }

    public static StateHubService superUserService() {
        return StateHubManager.applyForService(DecisionServiceConstants.SUPER_USER_SERVICE);
    }

    public static StateHubService dataTransferProgressService() {
        return StateHubManager.applyForService(DecisionServiceConstants.DATA_TRANSFER_PROGRESS_SERVICE);
    }

    public static StateHubService syncUserProcessService() {
        return StateHubManager.applyForService(DecisionServiceConstants.SYNC_USER_PROCESS_SERVICE);
    }

    /**
     * The lookup uses CONNECTION_STATUS_SERVICE, so the method name and the constant name differ.
     */
    public static StateHubService connectionEditService() {
        return StateHubManager.applyForService(DecisionServiceConstants.CONNECTION_STATUS_SERVICE);
    }

    public static StateHubService hyperlinkTokenService() {
        return StateHubManager.applyForService(DecisionServiceConstants.HYPER_LINK_TOKEN_SERVICE);
    }

    public static StateHubService licMigrateCaptchaService() {
        return StateHubManager.applyForService(DecisionServiceConstants.LIC_MIGRATE_CAPTCHA_SERVICE);
    }

    /**
     * This uses a different name from licMigrateCaptchaService, the same split as between
     * captchaStatusService and captchaCheckLimitService.
     */
    public static StateHubService licMigrateCaptchaLimitService() {
        return StateHubManager.applyForService(DecisionServiceConstants.LIC_MIGRATE_CAPTCHA_LIMIT_SERVICE);
    }

}
