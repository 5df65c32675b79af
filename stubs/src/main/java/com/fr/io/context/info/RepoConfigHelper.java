// Stand-in for the product's core class com.fr.io.context.info.RepoConfigHelper: repository settings as a map.
package com.fr.io.context.info;

import com.fr.io.config.RepositoryConfig;

import java.util.HashMap;
import java.util.Map;

public class RepoConfigHelper {

    private RepoConfigHelper() {
    }

    /**
     * @return a modifiable copy of the settings of the repository
     */
    public static Map<String, Object> configToMap(RepositoryConfig config) {
        return new HashMap<String, Object>(config.getValues());
    }
}
