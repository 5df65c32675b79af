// Stand-in for the product's core class com.fr.plugin.manage.control.PluginTaskResult: the outcome of a plug-in task.
package com.fr.plugin.manage.control;

/**
 * The outcome of a plug-in task: success, or the code of the failure.
 */
public final class PluginTaskResult {

    private final PluginErrorCode code;

    private PluginTaskResult(PluginErrorCode code) {
        this.code = code;
    }

    public static PluginTaskResult success() {
        return new PluginTaskResult(PluginErrorCode.None);
    }

    public static PluginTaskResult fail(PluginErrorCode code) {
        return new PluginTaskResult(code);
    }

    public boolean isSuccess() {
        return code == PluginErrorCode.None;
    }

    public PluginErrorCode errorCode() {
        return code;
    }

    @Override
    public String toString() {
        return code.getDescription();
    }
}
