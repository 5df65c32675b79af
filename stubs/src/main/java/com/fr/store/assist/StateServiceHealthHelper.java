// Stand-in for the product's core class com.fr.store.assist.StateServiceHealthHelper: tells whether the state server works.
package com.fr.store.assist;

import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

public class StateServiceHealthHelper {

    private static final StateServiceHealthHelper INSTANCE = new StateServiceHealthHelper();

    private StateServiceHealthHelper() {
    }

    public static StateServiceHealthHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when no state storage is set or it fails to answer
     */
    public boolean isCrash() {
        try {
            StateHubService service = StateHubManager.applyForService("state_service_health");
            if (service == null) {
                return true;
            }
            service.get("state_service_health");
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
