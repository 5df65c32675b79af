package com.fr.decision.webservice.bean.entry;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 模板文件树上的一个节点(文件或文件夹)
 */
public class FileNodeBean extends BaseBean {

    private static final long serialVersionUID = 838067746674386915L;

    private boolean isParent;
    private String id;
    private String pId;
    private String path;
    private String text;

    public FileNodeBean(boolean isParent, String id, String pId, String path, String text) {
        this.isParent = isParent;
        this.id = id;
        this.pId = pId;
        this.path = path;
        this.text = text;
    }

    public boolean getIsParent() {
        return isParent;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }
}
