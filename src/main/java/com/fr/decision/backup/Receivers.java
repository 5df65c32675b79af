package com.fr.decision.backup;

import com.fr.decision.backup.receiver.BackUpReceiverSelector;

/**
 * 接收器选择器的工厂
 */
public class Receivers {

    /**
     * 备份时使用：数据写入 path 下新建的备份库
     *
     * @param setting 备份配置
     * @param path    备份库所在目录
     * @return 选择器
     */
    public static ReceiverSelector getBackUpSelector(BackUpSetting setting, String path) {
        return new BackUpReceiverSelector(setting, path);
    }
}
