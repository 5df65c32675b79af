// Stand-in for the product's core class com.fr.cluster.core.message.ModuleHealthMessage: the health of a module, as shown for a node.
package com.fr.cluster.core.message;

import com.fr.cluster.core.FineHealthDetails;

import java.io.Serializable;

public class ModuleHealthMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String module;

    private final String level;

    private final String detail;

    private ModuleHealthMessage(String module, String level, String detail) {
        this.module = module;
        this.level = level;
        this.detail = detail;
    }

    public static ModuleHealthMessage build(String module, FineHealthDetails.Level level, String detail) {
        return new ModuleHealthMessage(module, level == null ? null : level.name(), detail);
    }

    public String getModule() {
        return module;
    }

    public String getLevel() {
        return level;
    }

    public String getDetail() {
        return detail;
    }
}
