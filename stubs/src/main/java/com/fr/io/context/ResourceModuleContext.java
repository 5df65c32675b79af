// Stand-in for the product's core class com.fr.io.context.ResourceModuleContext: the resource repositories in service.
package com.fr.io.context;

import com.fr.io.base.exception.RepositoryException;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.config.ResourceModuleConfig;
import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.RepositoryApplyPolicy;
import com.fr.io.context.info.RepositoryInstaller;
import com.fr.io.repository.LocalResourceRepository;
import com.fr.io.repository.ResourceRepository;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The installed repositories, those in service and the current one. The repository LOCAL_ENV (the WEB-INF
 * folder of the work place) is always installed and in service, and is current unless another is applied
 * with {@link RepositoryApplyPolicy#EXCLUSIVE}.
 */
public class ResourceModuleContext {

    private static final RepositoryInstaller INSTALLER = new RepositoryInstaller();

    private static final Set<String> SERVICE = Collections.synchronizedSet(new LinkedHashSet<String>());

    private static volatile String current = ResourceModuleConfig.LOCAL_ENV;

    private ResourceModuleContext() {
    }

    public static RepositoryInstaller getInstaller() {
        localEnv();
        return INSTALLER;
    }

    /**
     * @return the repository that holds the resource files now
     */
    public static ResourceRepository getRealCurrentRepo() {
        ResourceRepository repo = getRepoByName(current);
        return repo != null ? repo : localEnv().getRepository();
    }

    /**
     * @return the repository in service under the name, or null
     */
    public static ResourceRepository getRepoByName(String repoName) {
        localEnv();
        if (!SERVICE.contains(repoName)) {
            return null;
        }
        InstalledComponent component = INSTALLER.find(repoName);
        return component == null ? null : component.getRepository();
    }

    /**
     * @return the settings of the installed repository of that kind and name, or null
     */
    public static RepositoryConfig getRepoConfig(String identity, String repoName) {
        InstalledComponent component = getInstaller().find(repoName);
        if (component == null || !component.getRepository().getIdentity().equalsIgnoreCase(identity)) {
            return null;
        }
        return component.getConfig();
    }

    /**
     * @return whether a repository of that kind can be made from the settings on this server
     */
    public static boolean verifyRepoConfig(String identity, RepositoryConfig config) {
        return config != null && LocalResourceRepository.IDENTITY.equalsIgnoreCase(identity)
                && LocalResourceRepository.IDENTITY.equalsIgnoreCase(config.getIdentity());
    }

    /**
     * Puts an installed repository in service; EXCLUSIVE also makes it the current one and records it.
     */
    public static void apply(String repoName, RepositoryApplyPolicy policy) throws RepositoryException {
        if (getInstaller().find(repoName) == null) {
            throw new RepositoryException("Repository " + repoName + " is not installed");
        }
        SERVICE.add(repoName);
        if (policy == RepositoryApplyPolicy.EXCLUSIVE) {
            current = repoName;
            ResourceModuleConfig.getInstance().setRepositoryName(repoName);
        }
    }

    /**
     * Takes a repository out of service; the local one stays.
     */
    public static void discard(String repoName) {
        if (ResourceModuleConfig.LOCAL_ENV.equals(repoName)) {
            return;
        }
        SERVICE.remove(repoName);
        if (repoName != null && repoName.equals(current)) {
            current = ResourceModuleConfig.LOCAL_ENV;
        }
    }

    public static void uninstall(String repoName) {
        if (ResourceModuleConfig.LOCAL_ENV.equals(repoName)) {
            return;
        }
        discard(repoName);
        INSTALLER.remove(repoName);
    }

    /**
     * @return the names of the repositories in service
     */
    public static Set<String> getServiceRepos() {
        localEnv();
        synchronized (SERVICE) {
            return new LinkedHashSet<String>(SERVICE);
        }
    }

    /**
     * Makes sure LOCAL_ENV is installed over the current WEB-INF folder (set again when the work place moved).
     */
    public static synchronized InstalledComponent localEnv() {
        String path = WorkContext.getCurrent().getPath();
        InstalledComponent local = INSTALLER.find(ResourceModuleConfig.LOCAL_ENV);
        if (local == null || !path.equals(local.getWorkRoot())) {
            local = new InstalledComponent(new LocalResourceRepository(ResourceModuleConfig.LOCAL_ENV, new File(path)), path,
                    new RepositoryConfig(LocalResourceRepository.IDENTITY, null));
            INSTALLER.put(local);
            SERVICE.add(ResourceModuleConfig.LOCAL_ENV);
        }
        return local;
    }
}
