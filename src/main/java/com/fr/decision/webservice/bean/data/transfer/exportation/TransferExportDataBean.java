package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出的数据：所有导出的实体
 */
public class TransferExportDataBean extends BaseBean {

    private static final long serialVersionUID = -2520507484287151390L;

    private List<TransferExportEntityDataBean> entities = new ArrayList<TransferExportEntityDataBean>();

    public List<TransferExportEntityDataBean> getEntities() {
        return entities;
    }

    public void setEntities(List<TransferExportEntityDataBean> entities) {
        this.entities = entities;
    }
}
