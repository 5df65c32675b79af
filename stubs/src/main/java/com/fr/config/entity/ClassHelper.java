// Stand-in for the product's core class com.fr.config.entity.ClassHelper: the class name kept for a configuration key in the platform database.
package com.fr.config.entity;

import com.fr.config.ConfigTablePriority;
import com.fr.config.Type;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * The class of the object stored under a configuration key (id), a row of fine_conf_classname;
 * restored together with the configuration values.
 */
@Entity(name = "ClassHelper")
@Table(name = "fine_conf_classname")
@ConfigTablePriority(Type.Fellow)
public class ClassHelper {

    @Id
    @Column(name = "id", length = 255, nullable = false)
    private String id;

    @Column(name = "classname", length = 1024)
    private String className;
}
