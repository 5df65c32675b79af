// Stand-in for the product's core class com.fr.stable.db.entity.BaseEntity: base of the JPA entities, string primary key "id".
package com.fr.stable.db.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;

import java.io.Serializable;

/**
 * Base of the entities kept in the platform database: the primary key is the string column id,
 * assigned by the application (the DAO gives a random one when it is missing on add).
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id", length = 255, nullable = false)
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
