package com.fr.decision.webservice.bean.dataset;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 服务器数据集：名称、类型和按类型序列化的内容
 */
public class ServerDataSetBean extends BaseBean {

    private static final long serialVersionUID = 7559671235719589202L;

    private String datasetId;
    private String datasetName;
    private String datasetType;
    private String datasetData;

    public ServerDataSetBean() {
    }

    public ServerDataSetBean(String datasetName) {
        this.datasetName = datasetName;
    }

    public String getDatasetId() {
        return datasetId;
    }

    public void setDatasetId(String datasetId) {
        this.datasetId = datasetId;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public String getDatasetType() {
        return datasetType;
    }

    public void setDatasetType(String datasetType) {
        this.datasetType = datasetType;
    }

    public String getDatasetData() {
        return datasetData;
    }

    public void setDatasetData(String datasetData) {
        this.datasetData = datasetData;
    }
}
