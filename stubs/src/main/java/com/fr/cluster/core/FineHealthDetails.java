// Stand-in for the product's core class com.fr.cluster.core.FineHealthDetails: the health of one module of a node.
package com.fr.cluster.core;

import java.io.Serializable;

/**
 * The health level of one module of the server, with a text telling why.
 */
public class FineHealthDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The modules whose health is checked.
     */
    public enum ModuleType {
        /** the state service (shared state of logins, captchas, ...) */
        STATE_SERVICE,
        /** the repository of resource files */
        RESOURCE_REPOSITORY
    }

    /**
     * Health levels.
     */
    public enum Level {
        HEALTHY,
        ERROR
    }

    private final ModuleType moduleType;

    private final Level level;

    private final String detail;

    public FineHealthDetails(ModuleType moduleType, Level level, String detail) {
        this.moduleType = moduleType;
        this.level = level;
        this.detail = detail;
    }

    public ModuleType moduleType() {
        return moduleType;
    }

    public Level getLevel() {
        return level;
    }

    public String getDetail() {
        return detail;
    }
}
