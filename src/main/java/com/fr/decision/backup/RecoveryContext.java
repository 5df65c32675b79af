package com.fr.decision.backup;

import com.fr.config.holder.ConfPersistence;
import com.fr.decision.backup.extractor.ExtractorWrapper;
import com.fr.decision.backup.receiver.SourceReceiverSelector;

/**
 * 还原：从备份文件里的备份库读出数据，写回当前的数据库
 */
public class RecoveryContext {

    /**
     * @param setting    备份配置，给出当前的数据源
     * @param backUpPath 备份文件（config.zip）所在路径
     */
    public static void recover(BackUpSetting setting, String backUpPath) throws Exception {
        ExtractorWrapper wrapper = Extractors.generateBackUpExtractors(setting, backUpPath);
        ReceiverSelector selector = new SourceReceiverSelector(setting);
        try {
            for (Extractor extractor : wrapper.getExtractors()) {
                Receiver receiver = selector.get(extractor);
                receiver.receive(extractor, selector);
            }
            ConfPersistence.reload();
        } finally {
            wrapper.close();
            wrapper.clean();
        }
    }
}
