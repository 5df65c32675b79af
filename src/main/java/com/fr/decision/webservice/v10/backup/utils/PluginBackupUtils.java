/*
 * Moves plugin backups between the plugin manager and backup storage through a temporary resource
 * directory. To back up, the plugin manager writes into the temp directory, and every file is then
 * copied to the destination before the temp directory is deleted. To restore, the stored files are
 * copied into the temp directory and the plugin manager restores from it. Copying walks the source
 * tree recursively and returns the copied size in megabytes.
 */
package com.fr.decision.webservice.v10.backup.utils;

import com.fr.decision.webservice.exception.backup.BackupIOException;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PluginBackupUtils {
    /**
     * Bytes per megabyte as a double, so sizes divide without integer truncation.
     */
    private static final double  MB  = 1024d * 1024d;
    private static String TEMP_DIR = "plugins_bakcup_temp";

    /**
     * 对插件做备份
     * @param desDirPath 备份的目标路径
     * @throws Exception 可能产生的异常
     */
    public static double backupPluginsWithTmpDir(String desDirPath) throws Exception {
        // The plugin manager must finish writing into the temp directory before backupDir copies
        // it out.
        localBackup(TEMP_DIR);
        return backupDir(TEMP_DIR, desDirPath);
    }

    /**
     * 还原插件
     *
     * @param srcDirPath 还原的源路径
     * @throws Exception 可能产生的异常
     */
    public static void restorePluginsWithTmpDir(String srcDirPath) throws Exception {
        if(!ResourceIOUtils.exist(srcDirPath)) {
            throw new RuntimeException("get resource error:" + srcDirPath);
        }
        // Here the temp directory is the destination, so backupDir keeps it, and localRestore
        // reads from it next.
        backupDir(srcDirPath, TEMP_DIR);
        localRestore(TEMP_DIR);
    }

    private static void localBackup(String desDirPath) throws Exception {
        String realPath = ResourceIOUtils.getRealPath(desDirPath);
        File desDir = new File(realPath);
        // Creates the directory if it is missing. A failed result becomes an Exception carrying
        // the localized error description.
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        PluginTaskResult result = PluginManager.getController().backup(desDir);
        if (result.isSuccess()) {
            return;
        } else {
            throw new Exception(InterProviderFactory.getProvider().getLocText(result.errorCode().getDescription()));
        }
    }

    private static void localRestore(String backupPath) throws Exception {
        String realPath = ResourceIOUtils.getRealPath(backupPath);
        File backupDir = new File(realPath);
        PluginTaskResult result = PluginManager.getController().restoreBackup(backupDir);
        if (result.isSuccess()) {
            return;
        } else {
            throw new Exception(InterProviderFactory.getProvider().getLocText(result.errorCode().getDescription()));
        }
    }


    private static double backupDir(String rootPath, String desDir) {
        List<String> files = new ArrayList<String>();
        setAllFilesPath2List(rootPath, files);
        double lastedBackupSize = 0d;
        // 备份资源
        for (String file : files) {
            InputStream in = ResourceIOUtils.read(file);
            // Files that cannot be opened are skipped and not counted. For example, files of
            // 1048576 and 524288 bytes add up to 1.5.
            if (in != null) {
                // long转double不可逆，存在精度丢失，故先double后sum
                lastedBackupSize += ((double)ResourceIOUtils.getLength(file)) / MB;
                // Strips the root prefix from each path: with root plugins_bakcup_temp, the file
                // plugins_bakcup_temp/a/b.jar goes to desDir/a/b.jar. A failed write aborts the
                // rest of the copy.
                if (!ResourceIOUtils.tryWrite(StableUtils.pathJoin(desDir, file.replace(rootPath + "/", "")), in)) {
                    throw new BackupIOException("Error happens when writing the file. There may be a problem with your backup settings.");
                }
            }
        }
        // Only the temp directory is deleted after copying, never a caller's source path.
        if (TEMP_DIR.equals(rootPath)) {
            ResourceIOUtils.delete(rootPath);
        }
        return lastedBackupSize;
    }

    /**
     * 遍历rootPath下所有文件(除文件夹)的相对路径
     *
     * @param rootPath 父路径
     * @param files    list
     */
    private static void setAllFilesPath2List(String rootPath, List<String> files) {
        // A path that is not a directory is added as a file. An empty directory therefore adds
        // nothing, and a plain-file root gives a one-entry list.
        if (ResourceIOUtils.isDirectory(rootPath)) {
            String[] paths = ResourceIOUtils.list(rootPath);
            for (String path : paths) {
                setAllFilesPath2List(StableUtils.pathJoin(rootPath, path), files);
            }
        } else {
            files.add(rootPath);
        }
    }
}
