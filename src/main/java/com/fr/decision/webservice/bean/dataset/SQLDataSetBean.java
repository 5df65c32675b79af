package com.fr.decision.webservice.bean.dataset;

import com.fr.decision.webservice.bean.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL数据集：数据连接名称、查询语句和参数
 */
public class SQLDataSetBean extends BaseBean {

    private static final long serialVersionUID = 3501630693605827405L;

    private String database;
    private String query;
    private List<ParameterBean> parameters = new ArrayList<ParameterBean>();

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<ParameterBean> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterBean> parameters) {
        this.parameters = parameters;
    }
}
