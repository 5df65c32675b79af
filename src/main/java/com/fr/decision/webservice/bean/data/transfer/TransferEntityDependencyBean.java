/*
 * Describes one dependency of an exported entity as a pair of paths, origin and export, plus a
 * flag saying whether an attachment is involved; the attachment subclass adds an id and sets the
 * flag.
 */
package com.fr.decision.webservice.bean.data.transfer;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "@class")
public class TransferEntityDependencyBean extends BaseBean {
    private static final long serialVersionUID = 7584642980072451169L;

    private String originPath;
    private String exportPath;

    /**
     * 依赖包含附件
     */
    private boolean containsAttach = false;

    public TransferEntityDependencyBean(String originPath, String exportPath, boolean containsAttach) {
        this.originPath = originPath;
        this.exportPath = exportPath;
        this.containsAttach = containsAttach;
    }

    /**
     * Leaves containsAttach at its default of false.
     */
    public TransferEntityDependencyBean(String originPath, String exportPath) {
        this.originPath = originPath;
        this.exportPath = exportPath;
    }

    /**
     * No-argument form, which Jackson uses by default to create the bean before filling its
     * properties through the setters.
     */
    public TransferEntityDependencyBean() {

    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public boolean isContainsAttach() {
        return containsAttach;
    }

    public void setContainsAttach(boolean containsAttach) {
        this.containsAttach = containsAttach;
    }
}
