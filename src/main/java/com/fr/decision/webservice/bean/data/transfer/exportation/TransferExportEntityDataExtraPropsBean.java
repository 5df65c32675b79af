package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出实体的额外属性：它的各级父目录的名称(不含根目录)，导入时据此找到(或建立)父目录
 */
public class TransferExportEntityDataExtraPropsBean extends BaseBean {

    private static final long serialVersionUID = 4356290790660342253L;

    private List<String> parentNames = new ArrayList<String>();

    public List<String> getParentNames() {
        return parentNames;
    }

    public void setParentNames(List<String> parentNames) {
        this.parentNames = parentNames;
    }
}
