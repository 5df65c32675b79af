/*
 * Stores one localized text entry in fine_international, made of a key, a language, the translated
 * value and a description. The unique constraint on the key and language columns allows one row
 * per language for a key, and the database rejects a second row with the same pair. Separate
 * indexes on key and on language serve lookups by either column alone. createBean copies the id
 * and the four fields into an InternationalBean for code outside persistence.
 */
package com.fr.decision.system.entity;

import com.fr.decision.system.bean.InternationalBean;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;
import com.fr.third.javax.persistence.UniqueConstraint;
import com.fr.third.org.hibernate.annotations.Nationalized;

@Entity
@Table(name = "fine_international", uniqueConstraints = @UniqueConstraint(columnNames = {InternationalEntity.COlUMN_KEY, InternationalEntity.COLUMN_LANGUAGE}), indexes = {
        @Index(columnList = InternationalEntity.COlUMN_KEY),
        @Index(columnList = InternationalEntity.COLUMN_LANGUAGE)
}
)
public class InternationalEntity extends BaseEntity {
    private static final long serialVersionUID = -7599217082282156482L;
    // Spelled with a lowercase l in COlUMN and referenced by the table annotations above, so
    // renaming it means changing both places.
    public static final String COlUMN_KEY = "i18nKey";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_VALUE = "i18nValue";
    public static final String COLUMN_DESCRIPTION = "description";
    // @Nationalized maps key, value and description to national character column types, while
    // language is left as a plain string column.
    @Column(name = COlUMN_KEY)
    @Nationalized
    private String key;

    @Column(name = COLUMN_LANGUAGE)
    private String language;

    // value and description each allow up to 1000 characters.
    @Column(name = COLUMN_VALUE, length = 1000)
    @Nationalized
    private String value;

    @Column(name = COLUMN_DESCRIPTION, length = 1000)
    @Nationalized
    private String description;

    public InternationalEntity() {
    }

    public InternationalEntity(String id, String key, String language, String value, String description) {
        setId(id);
        this.key = key;
        this.language = language;
        this.value = value;
        this.description = description;
    }

    public InternationalBean createBean() {
        return new InternationalBean(getId(), key, language, value, description);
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
