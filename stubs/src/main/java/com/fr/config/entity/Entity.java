// Stand-in for the product's core class com.fr.config.entity.Entity: one configuration value (key and text) in the platform database.
package com.fr.config.entity;

import com.fr.config.ConfigTablePriority;
import com.fr.config.Type;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * One configuration value: the key (id) and the value as text, a row of fine_conf_entity.
 */
@com.fr.third.javax.persistence.Entity(name = "Entity")
@Table(name = "fine_conf_entity")
@ConfigTablePriority(Type.Main)
public class Entity {

    @Id
    @Column(name = "id", length = 255, nullable = false)
    private String id;

    @Column(name = "value", length = 65536)
    private String value;

    public Entity() {
    }

    public Entity(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
