// Stand-in for the product's core class com.fr.plugin.manage.control.PluginController: runs tasks on the installed plug-ins.
package com.fr.plugin.manage.control;

import com.fr.plugin.context.PluginMarker;

import java.io.File;

/**
 * Runs tasks on the installed plug-ins. No plug-in engine runs here: nothing is installed and
 * nothing can be installed, so a backup holds no plug-in, only an empty backup can be restored and
 * a plug-in licence is refused.
 */
public class PluginController {

    /**
     * Writes the installed plug-ins into the folder.
     */
    public PluginTaskResult backup(File desDir) {
        if (desDir == null || !desDir.isDirectory() || !desDir.canWrite()) {
            return PluginTaskResult.fail(PluginErrorCode.IOError);
        }
        // no plug-in is installed, so there is nothing to write
        return PluginTaskResult.success();
    }

    /**
     * Installs the plug-ins of a backup folder again.
     */
    public PluginTaskResult restoreBackup(File backupDir) {
        if (backupDir == null || !backupDir.exists()) {
            return PluginTaskResult.success();
        }
        if (!backupDir.isDirectory()) {
            return PluginTaskResult.fail(PluginErrorCode.IOError);
        }
        String[] entries = backupDir.list();
        if (entries == null) {
            return PluginTaskResult.fail(PluginErrorCode.IOError);
        }
        // plug-ins can't be installed without a plug-in engine
        return entries.length == 0 ? PluginTaskResult.success() : PluginTaskResult.fail(PluginErrorCode.InstallUnsupported);
    }

    /**
     * Registers a licence file for the plug-in and tells the callback the outcome: the plug-in is not
     * installed.
     */
    public void uploadLicense(PluginMarker marker, byte[] licence, PluginTaskCallback callback) {
        if (callback != null) {
            callback.done(PluginTaskResult.fail(PluginErrorCode.NotInstalled));
        }
    }
}
