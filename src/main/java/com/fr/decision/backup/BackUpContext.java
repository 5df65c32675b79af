/*
 * Backs up the configured data sources into a config.zip written under a caller-given path. backUp
 * makes a timestamped temp folder under the environment home and gets the extractors from
 * Extractors. Each extractor hands its data to the receiver the selector picks for it, with the
 * temp config folder as the target. The folder is then zipped and copied to the backup location.
 * The selector is closed before zipping and cleaned afterwards; if extraction fails it is cleaned
 * and the exception is rethrown.
 */
package com.fr.decision.backup;

import com.fr.decision.backup.extractor.ExtractorWrapper;
import com.fr.decision.webservice.exception.backup.BackupIOException;
import com.fr.general.CommonIOUtils;
import com.fr.general.IOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ProductConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

public class BackUpContext {
    /**
     * 备份的文件管理整个逻辑
     *
     * @param setting
     * @param backUpPath
     */
    public static void backUp(BackUpSetting setting, String backUpPath) throws Exception {
        String tempFolder = ProductConstants.getEnvHome();
        if (!tempFolder.endsWith(File.separator)) {
            tempFolder = tempFolder.concat(File.separator);
        }
        // The millisecond timestamp gives each run its own folder, e.g. <home>/<millis>/config.
        tempFolder = tempFolder.concat(String.valueOf(System.currentTimeMillis())).concat(File.separator);
        String tempPath = tempFolder.concat("config");
        //清理并重建临时目录
        CommonIOUtils.deleteFile(new File(tempPath));
        new File(tempPath).mkdirs();
        String tempZip = tempFolder.concat("config.zip");
        ExtractorWrapper wrapper = Extractors.generateSourceExtractors(setting);
        ReceiverSelector selector = Receivers.getBackUpSelector(setting, tempPath);
        try {
            for (Extractor extractor : wrapper.getExtractors()) {
                Receiver receiver = selector.get(extractor);
                receiver.receive(extractor, selector);
            }
        } catch (Exception e) {
            selector.clean();
            throw e;
        } finally {
            try {
                // Close failures are swallowed so they neither hide an extraction exception nor
                // stop the zip step.
                selector.close();
            } catch (Exception e) {
                //do nothing
            }
        }
        // Zipping runs only after the selector has been closed.
        zipBackUpFileAndSave(backUpPath, tempPath, tempZip);
        selector.clean();
    }

    //ZIP档案并写入备份路径。
    private static void zipBackUpFileAndSave(String backUpPath, String fromPath, String tempZip) throws Exception {
        File zipFile = new File(tempZip);
        FileOutputStream output = new FileOutputStream(zipFile);
        ZipOutputStream zipOutputStream = new ZipOutputStream(output);
        try {
            IOUtils.zip(zipOutputStream, new File(fromPath));
        } finally {
            zipOutputStream.close();
        }
        FileInputStream input = new FileInputStream(zipFile);
        try {
            // backUpPath is concatenated directly, so it must end with a separator to land inside
            // that directory, e.g. "/bak/" gives "/bak/config.zip".
            if (!ResourceIOUtils.tryWrite(backUpPath.concat("config.zip"), input)) {
                throw new BackupIOException("Error happens when writing the file. There may be a problem with your backup settings.");
            }
        } finally {
            input.close();
        }
        // A failed delete is only logged, because the backup copy has already been written.
        if (!zipFile.delete()) {
            FineLoggerFactory.getLogger().info("temp zip delete failed");
        }
    }
}
