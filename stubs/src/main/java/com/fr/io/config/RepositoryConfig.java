// Stand-in for the product's core class com.fr.io.config.RepositoryConfig: the settings of a resource repository.
package com.fr.io.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings a repository of one kind (identity) was made with (host, port, user, ... for remote storage).
 */
public class RepositoryConfig {

    private final String identity;

    private final Map<String, Object> values;

    public RepositoryConfig(String identity, Map<String, Object> values) {
        this.identity = identity;
        this.values = values == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(values);
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * @return the settings, read-only
     */
    public Map<String, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }
}
