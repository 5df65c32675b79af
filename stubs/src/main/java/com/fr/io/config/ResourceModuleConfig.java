// Stand-in for the product's core class com.fr.io.config.ResourceModuleConfig: which resource repository the server uses.
package com.fr.io.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Names the repository that holds the platform's resource files at the next start.
 */
public class ResourceModuleConfig extends DefaultConfiguration {

    public static final String LOCAL_ENV = "LOCAL_ENV";

    private static volatile ResourceModuleConfig instance;

    private Conf<String> repositoryName = Holders.simple(LOCAL_ENV);

    public static ResourceModuleConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ResourceModuleConfig.class);
        }
        return instance;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName.set(repositoryName);
    }
}
