/*
 * Supplies receivers that write into an HSQLDB file database under the source directory. The first
 * get call creates a DBContext with every table from the setting, and every receiver it returns
 * shares that context. clean destroys the context, runs the shutdown job built from the same URL,
 * and deletes the source directory. close only destroys the context. Each runs at most once.
 */
package com.fr.decision.backup.receiver;

import com.fr.decision.backup.BackUpSetting;
import com.fr.decision.backup.HsqlDBUtils;
import com.fr.decision.backup.Receiver;
import com.fr.decision.backup.ReceiverSelector;
import com.fr.decision.backup.TableTopologyAware;
import com.fr.general.CommonIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import com.fr.store.CleanCapable;

import java.io.File;

/**
 * 导到备份数据库
 */
public class BackUpReceiverSelector implements ReceiverSelector {

    private DBContext context;
    private String source;
    private BackUpSetting setting;
    private CleanCapable cleanJob;

    private boolean closed;
    private boolean cleaned;

    public BackUpReceiverSelector(BackUpSetting setting, String source) {
        this.setting = setting;
        this.source = source;
    }

    @Override
    public Receiver get(TableTopologyAware tableTopologyAware) {
        // The context is created lazily. If clean runs before any get, it still deletes the source
        // directory, but no shutdown job exists yet.
        if (context == null) {
            assert source != null;
            context = init(source, setting);
        }
        return new DBReceiver(context, tableTopologyAware.getTableTopology());
    }

    @Override
    public void clean() {
        if (cleaned) {
            return;
        }
        // 清掉context
        if (context != null) {
            context.destroy();
        }
        // shutdownjob
        if (cleanJob != null) {
            cleanJob.clean();
        }
        // 删除备份数据库文件
        CommonIOUtils.deleteFile(new File(source));
        cleaned = true;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (context != null) {
            context.destroy();
        }
        closed = true;
    }

    private DBContext init(String path, BackUpSetting setting) {
        String url = "jdbc:hsqldb:file://" + path + "/" + "finedb" + "/db";
        // Assigned before the directory check, so the job exists even when creating the directory
        // fails below.
        cleanJob = HsqlDBUtils.generateShutdownJob(url);
        DBOption option = HsqlDBUtils.createOption(url);

        // mkdirs returns false when the directories could not be created, and the backup is then
        // refused.
        if (!new File(path).exists()) {
            boolean success = new File(path).mkdirs();
            if (!success) {
                throw new IllegalArgumentException("program has no privilege to read and write :" + path);
            }
        }

        try {
            DBContext context = DBContext.create();
            // Every table class is registered before init, so the database covers all tables in
            // the setting.
            for (Class clazz : setting.getAllTables()) {
                context.addEntityClass(clazz);
            }
            context.init(option);
            return context;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Cannot init config database!");
            throw new RuntimeException(e);
        }
    }

}
