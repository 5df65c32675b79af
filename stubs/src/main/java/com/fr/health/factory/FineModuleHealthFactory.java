// Stand-in for the product's core class com.fr.health.factory.FineModuleHealthFactory: checks the health of the server's modules.
package com.fr.health.factory;

import com.fr.cluster.core.FineHealthDetails;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;
import com.fr.store.StateHubManager;

/**
 * Hands out the recorder that checks the state service and the resource repository when asked.
 */
public class FineModuleHealthFactory {

    private static final Recorder RECORDER = new Recorder();

    private FineModuleHealthFactory() {
    }

    public static Recorder getRecorder() {
        return RECORDER;
    }

    /**
     * Checks the modules each time it is asked.
     */
    public static class Recorder {

        public FineHealthDetails[] getHealthDetails() {
            return new FineHealthDetails[]{stateService(), repository()};
        }

        private FineHealthDetails stateService() {
            try {
                StateHubManager.applyForService("health_check").get("health_check");
                return new FineHealthDetails(FineHealthDetails.ModuleType.STATE_SERVICE, FineHealthDetails.Level.HEALTHY, "");
            } catch (Exception e) {
                return new FineHealthDetails(FineHealthDetails.ModuleType.STATE_SERVICE, FineHealthDetails.Level.ERROR, String.valueOf(e.getMessage()));
            }
        }

        private FineHealthDetails repository() {
            ResourceRepository repo = ResourceModuleContext.getRealCurrentRepo();
            try {
                repo.getEntry("/");
                return new FineHealthDetails(FineHealthDetails.ModuleType.RESOURCE_REPOSITORY, FineHealthDetails.Level.HEALTHY, repo.getRepoName());
            } catch (Exception e) {
                return new FineHealthDetails(FineHealthDetails.ModuleType.RESOURCE_REPOSITORY, FineHealthDetails.Level.ERROR, String.valueOf(e.getMessage()));
            }
        }
    }
}
