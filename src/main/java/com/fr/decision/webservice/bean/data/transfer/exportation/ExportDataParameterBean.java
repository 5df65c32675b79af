package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出的参数：要导出的实体和是否导出它们的权限
 */
public class ExportDataParameterBean extends BaseBean {

    private static final long serialVersionUID = 865977960131824031L;

    private List<String> entityIds = new ArrayList<String>();
    private boolean exportAuthority;

    public List<String> getEntityIds() {
        return entityIds;
    }

    public void setEntityIds(List<String> entityIds) {
        this.entityIds = entityIds;
    }

    public boolean isExportAuthority() {
        return exportAuthority;
    }

    public void setExportAuthority(boolean exportAuthority) {
        this.exportAuthority = exportAuthority;
    }
}
