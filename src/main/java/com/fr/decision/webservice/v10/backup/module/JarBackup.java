/*
 * Backs up and restores the lib directory as the jar module, using helpers inherited from
 * BaseModuleBackup. Rollback looks up the stored backup node by id and restores from that node's
 * lib subfolder. updateResource downloads one file with an HTTP GET and writes it to a local
 * resource path. Turning auto backup on or off writes the same flag for both this module and the
 * jar cluster module.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.config.Configuration;
import com.fr.decision.config.BackupConfig;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.general.http.HttpToolbox;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.io.InputStream;

public class JarBackup extends BaseModuleBackup {

    public static final String MODULE_NAME = "jar";

    public JarBackup() {
        super(MODULE_NAME);
    }

    @Override
    public boolean needClusterProxy() throws Exception {
        return true;
    }

    @Override
    public void autoBackup() throws Exception {
        autoBackupDir("lib");
    }

    @Override
    public void manualBackup(String backupName) throws Exception {
        manualBackupDir("lib", backupName);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public void rollback(String id) throws Exception {
        // An unknown id fails here, before any path is built or any file is touched.
        BackupNodeBean node = (BackupNodeBean) SystemContext.getInstance().getBackupNodeController().getById(id);
        if (node == null) {
            throw new Exception("Non-existent backup node: " + id);
        }
        // For example, save path backups/manual and backup name b1 give backups/manual/b1/lib. If
        // that folder is missing, a RuntimeException is thrown, so rollbackModule only runs on a
        // source that exists.
        String srcDir = StableUtils.pathJoin(node.getSavePath(), node.getBackupName(), "lib");
        if (!ResourceIOUtils.exist(srcDir)) {
            throw new RuntimeException("get resource error:" + srcDir);
        }
        rollbackModule("lib", srcDir, node);
    }

    @Override
    public String getModuleNameInter() {
        return "Dec-Platform_Jar";
    }

    @Override
    public void updateResource(String file, String fileUrl) throws Exception {
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse httpResponse = null;
        try {
            HttpGet httpGet = new HttpGet(fileUrl);
            httpClient = HttpToolbox.getHttpClient(fileUrl);
            httpResponse = httpClient.execute(httpGet);
            // The response body stream is written straight to the target file. The finally block
            // closes the response whether the write succeeds or throws.
            InputStream in = httpResponse.getEntity().getContent();
            ResourceIOUtils.write(file, in);
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

    @Override
    public void setAutoBackup(final boolean autoBackup) {
        // Both flags are set inside one Configurations.update worker, so a single call keeps the
        // local and cluster jar modules in the same auto backup state. targets names BackupConfig
        // as the configuration the worker changes.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                //同时修改localAutoBackup和cluster模式的autoBackup
                BackupConfig.getInstance().getModuleBackupConfig(MODULE_NAME).setAutoBackup(autoBackup);
                BackupConfig.getInstance().getModuleBackupConfig(JarBackupCluster.MODULE_NAME).setAutoBackup(autoBackup);
            }

            @SuppressWarnings("unchecked")
            public Class<? extends Configuration>[] targets() {
                return new Class[]{BackupConfig.class};
            }
        });
    }

}
