/*
 * Marks an entity dependency that carries an attachment and records that attachment's id; both
 * constructors set containsAttach to true.
 */
package com.fr.decision.webservice.bean.data.transfer;

import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

@JsonSubTypes.Type(value = TransferAttachmentDependencyBean.class, name = "TransferAttachmentDependencyBean")
public class TransferAttachmentDependencyBean extends TransferEntityDependencyBean {
    private static final long serialVersionUID = 8277164797604857292L;

    private String attachmentId;

    /**
     * Used when no arguments are given, for example by Jackson; without the setContainsAttach call
     * the flag would keep the parent's default of false.
     */
    public TransferAttachmentDependencyBean() {
        super();
        this.setContainsAttach(true);
    }

    public TransferAttachmentDependencyBean(String originPath, String exportPath, String attachmentId) {
        super(originPath, exportPath, true);
        this.attachmentId = attachmentId;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }
}
