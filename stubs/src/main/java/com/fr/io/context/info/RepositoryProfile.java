// Stand-in for the product's core class com.fr.io.context.info.RepositoryProfile: what a resource repository is installed from.
package com.fr.io.context.info;

import com.fr.io.base.exception.RepositoryException;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.context.ResourceModuleContext;

/**
 * The name, work root and settings of a repository to install.
 */
public class RepositoryProfile {

    private final String repoName;

    private final String workRoot;

    private final boolean verify;

    private final RepositoryConfig config;

    RepositoryProfile(String repoName, String workRoot, boolean verify, RepositoryConfig config) {
        this.repoName = repoName;
        this.workRoot = workRoot;
        this.verify = verify;
        this.config = config;
    }

    /**
     * Installs the repository under its name.
     *
     * @return the installed repository
     * @throws RepositoryException when this server can't reach storage of that kind
     */
    public InstalledComponent install() throws RepositoryException {
        return ResourceModuleContext.getInstaller().install(repoName, workRoot, verify, config);
    }
}
