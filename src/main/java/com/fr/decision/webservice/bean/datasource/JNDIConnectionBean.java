package com.fr.decision.webservice.bean.datasource;

import com.fr.decision.webservice.bean.BaseBean;
import java.util.HashMap;
import java.util.Map;

/**
 * JNDI数据连接的内容
 */
public class JNDIConnectionBean extends BaseBean {

    private static final long serialVersionUID = 5581407794407684823L;

    private String jndiName;
    private Map<String, String> contextHashtable = new HashMap<String, String>();
    private String creator;
    private String originalCharsetName;
    private String newCharsetName;

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public Map<String, String> getContextHashtable() {
        return contextHashtable;
    }

    public void setContextHashtable(Map<String, String> contextHashtable) {
        this.contextHashtable = contextHashtable;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }
}
