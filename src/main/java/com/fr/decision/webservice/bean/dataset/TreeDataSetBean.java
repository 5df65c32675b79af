package com.fr.decision.webservice.bean.dataset;

import com.fr.decision.webservice.bean.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * 树数据集：原数据集、标记字段、父标记字段和参数
 */
public class TreeDataSetBean extends BaseBean {

    private static final long serialVersionUID = 258092847045414605L;

    private String originalTableDataName;
    private String markFieldName;
    private int markField;
    private String parentmarkFieldName;
    private int parentmarkField;
    private List<ParameterBean> parameters = new ArrayList<ParameterBean>();

    public String getOriginalTableDataName() {
        return originalTableDataName;
    }

    public void setOriginalTableDataName(String originalTableDataName) {
        this.originalTableDataName = originalTableDataName;
    }

    public String getMarkFieldName() {
        return markFieldName;
    }

    public void setMarkFieldName(String markFieldName) {
        this.markFieldName = markFieldName;
    }

    public int getMarkField() {
        return markField;
    }

    public void setMarkField(int markField) {
        this.markField = markField;
    }

    public String getParentmarkFieldName() {
        return parentmarkFieldName;
    }

    public void setParentmarkFieldName(String parentmarkFieldName) {
        this.parentmarkFieldName = parentmarkFieldName;
    }

    public int getParentmarkField() {
        return parentmarkField;
    }

    public void setParentmarkField(int parentmarkField) {
        this.parentmarkField = parentmarkField;
    }

    public List<ParameterBean> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterBean> parameters) {
        this.parameters = parameters;
    }
}
