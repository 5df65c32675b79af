// Stand-in for the product's core class com.fr.io.context.info.InstalledComponent: an installed resource repository.
package com.fr.io.context.info;

import com.fr.io.base.exception.RepositoryException;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;

/**
 * A repository installed under a name, with its work root and settings.
 */
public class InstalledComponent {

    private final ResourceRepository repository;

    private final String workRoot;

    private final RepositoryConfig config;

    public InstalledComponent(ResourceRepository repository, String workRoot, RepositoryConfig config) {
        this.repository = repository;
        this.workRoot = workRoot;
        this.config = config;
    }

    public ResourceRepository getRepository() {
        return repository;
    }

    public String getWorkRoot() {
        return workRoot;
    }

    public RepositoryConfig getConfig() {
        return config;
    }

    /**
     * Puts the repository in service.
     */
    public void apply(RepositoryApplyPolicy policy) throws RepositoryException {
        ResourceModuleContext.apply(repository.getRepoName(), policy);
    }
}
