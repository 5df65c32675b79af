package com.fr.decision.webservice.bean.dataset;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 服务器数据集的一列
 */
public class DataSetColumnBean extends BaseBean {

    private static final long serialVersionUID = 3213672806955107832L;

    private String dataSetValue;
    private String columnName;
    private int columnValue;
    private String columnType;

    public String getDataSetValue() {
        return dataSetValue;
    }

    public void setDataSetValue(String dataSetValue) {
        this.dataSetValue = dataSetValue;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(int columnValue) {
        this.columnValue = columnValue;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }
}
