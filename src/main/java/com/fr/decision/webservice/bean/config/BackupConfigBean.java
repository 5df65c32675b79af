package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 备份设置：路径、个数、空间和频率
 */
public class BackupConfigBean extends BaseBean {

    private static final long serialVersionUID = -3091821507316678120L;

    private String backupPath;
    private int backupNumber;
    private int backupMemory;
    private int frequency;
    private int num;
    private String unit;

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }

    public int getBackupNumber() {
        return backupNumber;
    }

    public void setBackupNumber(int backupNumber) {
        this.backupNumber = backupNumber;
    }

    public int getBackupMemory() {
        return backupMemory;
    }

    public void setBackupMemory(int backupMemory) {
        this.backupMemory = backupMemory;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
