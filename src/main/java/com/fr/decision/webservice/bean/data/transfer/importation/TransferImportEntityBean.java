package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;

/**
 * 要导入的一个实体：导出的数据，本系统中是否已有同名的同类实体，是否导入权限
 */
public class TransferImportEntityBean extends BaseBean {

    private static final long serialVersionUID = 750174300521696534L;

    private TransferExportEntityDataBean entity;
    private boolean exist;
    private boolean importAuthority;

    public TransferExportEntityDataBean getEntity() {
        return entity;
    }

    public void setEntity(TransferExportEntityDataBean entity) {
        this.entity = entity;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isImportAuthority() {
        return importAuthority;
    }

    public void setImportAuthority(boolean importAuthority) {
        this.importAuthority = importAuthority;
    }
}
