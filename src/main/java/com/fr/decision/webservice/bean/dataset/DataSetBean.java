package com.fr.decision.webservice.bean.dataset;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 服务器数据集的名称和值
 */
public class DataSetBean extends BaseBean {

    private static final long serialVersionUID = 7653507098585928485L;

    private String dataSetName;
    private String dataSetValue;

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public String getDataSetValue() {
        return dataSetValue;
    }

    public void setDataSetValue(String dataSetValue) {
        this.dataSetValue = dataSetValue;
    }
}
