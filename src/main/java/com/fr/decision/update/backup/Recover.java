package com.fr.decision.update.backup;

/**
 * 定义动态更新时 Backup 和 Recover 的方式
 */
public interface Recover
{
    /**
     * 恢复方法
     *
     * @return boolean
     */
    boolean recover(); 

    /**
     * 备份方法
     *
     * @return boolean
     */
    boolean backup();
}
