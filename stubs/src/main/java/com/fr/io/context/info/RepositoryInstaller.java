// Stand-in for the product's core class com.fr.io.context.info.RepositoryInstaller: the installed resource repositories by name.
package com.fr.io.context.info;

import com.fr.io.base.exception.RepositoryException;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.repository.LocalResourceRepository;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the installed repositories. This server reaches storage on its local disk only (identity LOCAL,
 * rooted at the work root folder); other kinds of storage (FTP, SFTP, ...) can't be installed.
 */
public class RepositoryInstaller {

    private final Map<String, InstalledComponent> installed = new ConcurrentHashMap<String, InstalledComponent>();

    public InstalledComponent find(String repoName) {
        return repoName == null ? null : installed.get(repoName);
    }

    public InstalledComponent install(String repoName, String workRoot, boolean verify, RepositoryConfig config) throws RepositoryException {
        if (!LocalResourceRepository.IDENTITY.equalsIgnoreCase(config.getIdentity())) {
            throw new RepositoryException("No repository of kind " + config.getIdentity() + " can be reached from this server");
        }
        File root = new File(workRoot == null ? "" : workRoot).getAbsoluteFile();
        if (verify && !root.isDirectory()) {
            throw new RepositoryException("Folder " + root + " does not exist");
        }
        InstalledComponent component = new InstalledComponent(new LocalResourceRepository(repoName, root), root.getPath(), config);
        installed.put(repoName, component);
        return component;
    }

    public void put(InstalledComponent component) {
        installed.put(component.getRepository().getRepoName(), component);
    }

    public void remove(String repoName) {
        installed.remove(repoName);
    }
}
