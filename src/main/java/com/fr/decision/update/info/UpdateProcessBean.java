package com.fr.decision.update.info;

import java.io.Serializable;

/**
 * 更新下载的进度
 */
public class UpdateProcessBean implements Serializable {

    private static final long serialVersionUID = -2395214580325011634L;

    private static final int FULL = 100;

    // 需要下载的文件数
    private int totalFiles;

    // 已开始下载的文件数
    private int downloadedFiles;

    // 当前下载的文件名
    private String name;

    // 当前文件的大小
    private int totalLength;

    // 当前文件已下载的大小
    private int downloadLength;

    public int getTotalFiles() {
        return totalFiles;
    }

    public void setTotalFiles(int totalFiles) {
        this.totalFiles = totalFiles;
    }

    public int getDownloadedFiles() {
        return downloadedFiles;
    }

    public void setDownloadedFiles(int downloadedFiles) {
        this.downloadedFiles = downloadedFiles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(int downloadLength) {
        this.downloadLength = downloadLength;
    }

    /**
     * @return 当前文件的下载进度，0-100；大小未知时为0
     */
    public int getProgressValue() {
        if (totalLength <= 0) {
            return 0;
        }
        return (int) Math.min(FULL, (long) downloadLength * FULL / totalLength);
    }

    /**
     * @return 当前文件的下载进度，如 "42%"
     */
    public String getProgressString() {
        return getProgressValue() + "%";
    }
}
