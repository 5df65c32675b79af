package com.fr.decision.system.bean;

import com.fr.decision.system.entity.InternationalEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;

/**
 * 国际化词条: 键, 语言, 翻译及说明
 */
public class InternationalBean extends BaseDataRecord implements Serializable {
    private static final long serialVersionUID = 10726512521853117L;

    private String key;
    private String language;
    private String value;
    private String description;

    public InternationalBean() {
    }

    public InternationalBean(String id, String key, String language, String value, String description) {
        setId(id);
        this.key = key;
        this.language = language;
        this.value = value;
        this.description = description;
    }

    public InternationalEntity createEntity() {
        return new InternationalEntity(getId(), key, language, value, description);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
