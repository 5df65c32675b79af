// Stand-in for the product's core class com.fr.io.context.info.ProfileFactory: makes profiles of resource repositories.
package com.fr.io.context.info;

import com.fr.io.config.RepositoryConfig;

import java.util.Map;

/**
 * Makes the settings and the install profile of a repository of a given kind (identity).
 */
public class ProfileFactory {

    private ProfileFactory() {
    }

    public static RepositoryConfig createConfig(String identity, Map<String, Object> config) {
        return new RepositoryConfig(identity, config);
    }

    /**
     * @param verify whether installing checks that the storage can be reached
     */
    public static RepositoryProfile create(String identity, String repoName, String workRoot, boolean verify, Map<String, Object> config) {
        return new RepositoryProfile(repoName, workRoot, verify, createConfig(identity, config));
    }
}
