// Stand-in for the product's core enum com.fr.plugin.manage.control.PluginErrorCode: why a plug-in task failed.
package com.fr.plugin.manage.control;

/**
 * Why a plug-in task failed; the description is a locale key.
 */
public enum PluginErrorCode {
    None("Plugin-Task_Success"),
    NotInstalled("Plugin-Task_Not_Installed"),
    InstallUnsupported("Plugin-Task_Install_Unsupported"),
    IOError("Plugin-Task_IO_Error");

    private final String description;

    PluginErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
