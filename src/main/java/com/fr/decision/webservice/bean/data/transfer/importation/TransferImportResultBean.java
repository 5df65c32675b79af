package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 一个实体的导入结果
 */
public class TransferImportResultBean extends BaseBean {

    private static final long serialVersionUID = 1219415622321217790L;

    private String entityId;
    private String text;
    private boolean success;
    private String message;

    public TransferImportResultBean() {
    }

    public TransferImportResultBean(String entityId, String text, boolean success, String message) {
        this.entityId = entityId;
        this.text = text;
        this.success = success;
        this.message = message;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
