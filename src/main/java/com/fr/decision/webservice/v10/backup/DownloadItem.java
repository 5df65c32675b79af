package com.fr.decision.webservice.v10.backup;

import com.fr.json.JSONObject;

/**
 * 更新包描述中的一个下载项（一个 jar）
 */
public class DownloadItem {

    private String name;

    /**
     * @param item 下载项的描述，name 为 jar 的文件名
     */
    public DownloadItem(JSONObject item) {
        this.name = item == null ? null : item.optString("name");
    }

    public String getName() {
        return name;
    }
}
