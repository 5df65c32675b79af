/*
 * Gathers platform-wide status for the decision web service: whether server initialisation
 * finished, which users hold live WebSocket sessions, a map of login-page and security settings,
 * the product version list and module health details. One lazily created instance serves all
 * callers. Each method reads current values from the config singletons or the state hub on every
 * call, so nothing is cached here. Online users are found by taking every client session ID from
 * WebSocketToolBox and asking the "fine_web_socket_service" state hub for the aliases stored under
 * each ID.
 */
package com.fr.decision.webservice.v10.system;

import com.fr.cluster.core.FineHealthDetails;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.health.factory.FineModuleHealthFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.security.SecurityConfig;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.socketio.WebSocketToolBox;
import com.fr.workspace.WorkContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemService {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static SystemService instance;

    /**
     * The unsynchronized first test keeps the common path lock-free. The second test inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static SystemService getInstance() {
        if (instance == null) {
            synchronized (SystemService.class) {
                if (instance == null) {
                    instance = new SystemService();
                }
            }
        }
        return instance;
    }

    public boolean checkSystemInit(){
        // Putting the constant first makes this return false, rather than throw, when the stored
        // status is null.
        return "success".equals(SystemConfig.getInstance().getServerInitStatus());
    }



    /**
     * 获取所有websocket在线用户
     *
     * @return 当前webSocket在线用户
     */
    public Set<String> getSystemOnlineUserNames() {
        // A set merges names that appear under more than one session. Any failure is logged and
        // whatever was collected so far is returned, so callers never see an exception.
        Set<String> names = new HashSet<>();
        try{
            Set<String> clients = WebSocketToolBox.getAllClientSessionID();
            if(clients == null ||  clients.isEmpty())    {
                return names;
            }
            StateHubService stateHubService = StateHubManager.applyForService("fine_web_socket_service");
            for(String client : clients) {
                // Each session ID maps to zero or more alias names; sessions with none are
                // skipped.
                Set<String> usernames = stateHubService.aliasesOfKey(client);
                if(usernames == null || usernames.isEmpty()) {
                    continue;
                }
                names.addAll(usernames);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return names;
    }

    public Map<String, Object> getSystemInfo() throws Exception {
        // Keys are the names the front end reads; values mix booleans, strings, a version list and
        // config values, hence Object.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("pack", WorkContext.getCurrent().isWarDeploy());
        // When versions are hidden the "versionInfo" key is left out entirely rather than set to
        // null, so readers must test for the key.
        if (!SystemConfig.getInstance().isHideVersion()) {
            result.put("versionInfo", ProductVersionManager.getInstance().getVersionList());
        }
        result.put("transferred", MigrationContext.getInstance().isAlreadyTransferred());
        result.put("title", AppearanceConfig.getInstance().getPlatformTitle());
        result.put("logoImgId", AppearanceConfig.getInstance().getLoginLogoImgId());
        result.put("loginTitle", AppearanceConfig.getInstance().getLoginTitle());
        result.put("syncUserOpen", UserDataSetConfig.getInstance().isTurnOn());
        result.put("loginAuthenticType", UserService.getInstance().getLoginAuthenticConfig().getManualOperationType().getType());
        result.put("frontSeed", SecurityConfig.getInstance().getFrontSeed());
        result.put("syncUserStrategy", UserDataSetConfig.getInstance().getStrategy());
        return result;
    }

    public List<ProductVersion> getSystemVersion() {
        return ProductVersionManager.getInstance().getVersionList();
    }

    public FineHealthDetails[] getSystemHealthStatus() throws Exception {
        // Delegates to the module health recorder; any failure there propagates to the caller.
        return FineModuleHealthFactory.getRecorder().getHealthDetails();
    }
}
