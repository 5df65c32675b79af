package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入前展示的数据
 */
public class TransferImportDisplayDataBean extends BaseBean {

    private static final long serialVersionUID = -674477758750064883L;

    private List<TransferImportEntityBean> entities = new ArrayList<TransferImportEntityBean>();

    public List<TransferImportEntityBean> getEntities() {
        return entities;
    }

    public void setEntities(List<TransferImportEntityBean> entities) {
        this.entities = entities;
    }
}
