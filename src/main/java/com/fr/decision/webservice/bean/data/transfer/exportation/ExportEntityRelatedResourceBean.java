package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 导出实体相关的资源文件
 */
public class ExportEntityRelatedResourceBean extends BaseBean {

    private static final long serialVersionUID = 2804423671534073430L;

    private String entityId;
    private String path;

    public String getEntityId() {
        return entityId;
    }

    public String getPath() {
        return path;
    }
}
