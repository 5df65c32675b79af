/*
 * Converts between tree data sets (RecursionTableData) and their JSON form, TreeDataSetBean, under
 * the type "tree". A tree is defined by the name of the original data set, a mark field, and an
 * optional parent mark field, where -1 means there is none. deserialize keeps the stored
 * connection and query on update. serialize falls back to -1 for the parent field and to no
 * parameters when reading them fails.
 */
package com.fr.decision.webservice.v10.datasource.dataset.processor.impl;

import com.fr.data.impl.RecursionTableData;
import com.fr.decision.webservice.bean.dataset.ParameterBean;
import com.fr.decision.webservice.bean.dataset.TreeDataSetBean;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * V10服务端树查询数据集操作
 */
public class TreeDataSetProcessor extends EmbedDataSetProvider<RecursionTableData> {

    public static final String TYPE = "tree";

    public static final TreeDataSetProcessor KEY = new TreeDataSetProcessor();

    /**
     * DEFAULT_FIELD is the "no parent mark field" marker, used in both directions of the
     * conversion.
     */
    public static final int DEFAULT_FIELD = -1;

    @Override
    public String nameForTableData() {
        return TYPE;
    }

    @Override
    public Class<RecursionTableData> classForTableData() {
        return RecursionTableData.class;
    }

    @Override
    public RecursionTableData deserialize(RecursionTableData oldDataSet, JSONObject json) {
        RecursionTableData dataSet = new RecursionTableData();
        TreeDataSetBean treeDataSetBean = (TreeDataSetBean) json.mapTo(TreeDataSetBean.class);
        dataSet.setOriginalTableDataName(treeDataSetBean.getOriginalTableDataName());
        dataSet.setMarkFieldName(treeDataSetBean.getMarkFieldName());
        // The field index is stored as its decimal string; for example, 2 becomes "2".
        dataSet.setMarkFields(String.valueOf(treeDataSetBean.getMarkField()));
        // When the parent field is -1, its name and index are left unset on the data set.
        if (treeDataSetBean.getParentmarkField() != DEFAULT_FIELD) {
            dataSet.setParentmarkFieldName(treeDataSetBean.getParentmarkFieldName());
            dataSet.setParentmarkFields(String.valueOf(treeDataSetBean.getParentmarkField()));
        }
        if (oldDataSet != null) {
            // On update, the connection and query come from the stored data set, because the JSON
            // does not carry them.
            dataSet.setCon(oldDataSet.getCon());
            dataSet.setQuery(oldDataSet.getQuery());
        }
        return dataSet;
    }

    @Override
    public JSONObject serialize(RecursionTableData dataSet) {
        TreeDataSetBean dataSetBean = new TreeDataSetBean();

        dataSetBean.setOriginalTableDataName(dataSet.getOriginalTableDataName());
        dataSetBean.setMarkFieldName(dataSet.getMarkFieldName());
        dataSetBean.setMarkField(dataSet.getMarkFieldIndex());
        dataSetBean.setParentmarkFieldName(dataSet.getParentmarkFieldName());
        try {
            // The parent field is parsed from the stored string. Any failure, such as a null or
            // non-numeric value, gives -1, so a tree saved without a parent reads back as -1,
            // while "3" reads back as 3.
            dataSetBean.setParentmarkField(Integer.parseInt(dataSet.getParentmarkFields()));
        } catch (Throwable e) {
            dataSetBean.setParentmarkField(DEFAULT_FIELD);
        }

        List<ParameterBean> parameterBeans = new ArrayList<ParameterBean>();
        ParameterProvider[] parameters = new ParameterProvider[0];
        try {
            // A failure to resolve parameters is logged, and the bean then gets an empty parameter
            // list.
            parameters = dataSet.getParameters(Calculator.createCalculator());
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        for (ParameterProvider parameter : parameters) {
            // Unlike the SQL processor, these parameter beans carry only a name and a value, with
            // no type.
            parameterBeans.add(new ParameterBean(parameter.getName(), parameter.valueToString()));
        }

        dataSetBean.setParameters(parameterBeans);

        return JSONObject.mapFrom(dataSetBean);
    }
}
