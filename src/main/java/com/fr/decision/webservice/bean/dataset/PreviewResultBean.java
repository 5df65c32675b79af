package com.fr.decision.webservice.bean.dataset;

import com.fr.decision.webservice.bean.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据集预览结果：列和行
 */
public class PreviewResultBean extends BaseBean {

    private static final long serialVersionUID = 7083885102923041804L;

    private List<DataSetColumnBean> columns = new ArrayList<DataSetColumnBean>();
    private List rows = new ArrayList();

    public List<DataSetColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(List<DataSetColumnBean> columns) {
        this.columns = columns;
    }

    public List getRows() {
        return rows;
    }

    public void setRows(List rows) {
        this.rows = rows;
    }
}
