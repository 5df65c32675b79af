package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入的参数：上传的导出文件、要导入的实体和是否导入它们的权限
 */
public class ImportDataParameterBean extends BaseBean {

    private static final long serialVersionUID = 3988575303064975663L;

    private String attachId;
    private List<String> entityIds = new ArrayList<String>();
    private boolean importAuthority;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public List<String> getEntityIds() {
        return entityIds;
    }

    public void setEntityIds(List<String> entityIds) {
        this.entityIds = entityIds;
    }

    public boolean isImportAuthority() {
        return importAuthority;
    }

    public void setImportAuthority(boolean importAuthority) {
        this.importAuthority = importAuthority;
    }
}
