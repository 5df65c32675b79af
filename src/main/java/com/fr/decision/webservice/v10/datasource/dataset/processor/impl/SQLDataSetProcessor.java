/*
 * Converts between SQL data sets (DBTableData) and their JSON form, SQLDataSetBean, under the type
 * "sql". deserialize always builds a new DBTableData from the bean's query, database and
 * parameters, and copies settings the JSON lacks from the stored version when one is given.
 * serialize produces the bean used in listings.
 */
package com.fr.decision.webservice.v10.datasource.dataset.processor.impl;

import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.decision.webservice.bean.dataset.ParameterBean;
import com.fr.decision.webservice.bean.dataset.SQLDataSetBean;
import com.fr.file.ConnectionConfig;
import com.fr.general.sql.SqlUtils;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * V10服务端SQL数据集操作
 */
public class SQLDataSetProcessor extends EmbedDataSetProvider<DBTableData> {

    /**
     * This is the single instance that DataSetProcessorFactory.init registers.
     */
    public static final SQLDataSetProcessor KEY = new SQLDataSetProcessor();

    public static final String TYPE = "sql";

    @Override
    public String nameForTableData() {
        return TYPE;
    }

    @Override
    public Class<DBTableData> classForTableData() {
        return DBTableData.class;
    }

    @Override
    public DBTableData deserialize(DBTableData oldDataSet, JSONObject json) {
        DBTableData dataSet = new DBTableData();

        SQLDataSetBean sqlDataSetBean = (SQLDataSetBean) json.mapTo(SQLDataSetBean.class);

        dataSet.setQuery(sqlDataSetBean.getQuery());
        // The database is set only when its name matches a configured connection; otherwise the
        // data set is left without one.
        if (ConnectionConfig.getInstance().getConnections().containsKey(sqlDataSetBean.getDatabase())) {
            dataSet.setDatabase(new NameDatabaseConnection(sqlDataSetBean.getDatabase()));
        }

        // Parameters are found in the plain SQL text and merged with the bean's own parameters
        // through analyzeAndUnionSameParameters. The bean's parameter list must not be null.
        String sql = SqlUtils.tryPureSqlText(sqlDataSetBean.getQuery());
        Parameter[] parameters = new Parameter[sqlDataSetBean.getParameters().size()];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = sqlDataSetBean.getParameters().get(i).createParameter();
        }

        dataSet.setParameters(ParameterHelper.analyzeAndUnionSameParameters(new String[]{sql}, parameters));

        if (oldDataSet != null) {

            // On update, the memory row limit, page query SQL, share flag and query processor are
            // kept from the stored data set.
            dataSet.setMaxMemRowCount(oldDataSet.getMaxMemRowCount());
            dataSet.setPageQuerySql(oldDataSet.getPageQuerySql());
            dataSet.setShare(oldDataSet.isShare());
            dataSet.setDataQueryProcessor(oldDataSet.getDataQueryProcessor());
        }

        return dataSet;
    }

    @Override
    public JSONObject serialize(DBTableData dataSet) {

        SQLDataSetBean sqlDataSetBean = new SQLDataSetBean();
        // Only named connections are written back, so any other connection kind leaves the
        // database field unset.
        if (dataSet.getDatabase() instanceof NameDatabaseConnection) {
            sqlDataSetBean.setDatabase(((NameDatabaseConnection) dataSet.getDatabase()).getName());
        }
        sqlDataSetBean.setQuery(dataSet.getQuery());

        List<ParameterBean> parameterBeans = new ArrayList<ParameterBean>();
        ParameterProvider[] parameters = dataSet.getParameters(Calculator.createCalculator());
        for (ParameterProvider parameter : parameters) {
            // The type is the simple class name of the parameter value; for example, a String
            // value gives "String".
            parameterBeans.add(new ParameterBean(parameter.getValue().getClass().getSimpleName(), parameter.getName(), parameter.valueToString()));
        }
        sqlDataSetBean.setParameters(parameterBeans);

        return JSONObject.mapFrom(sqlDataSetBean);
    }
}
