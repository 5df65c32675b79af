/*
 * Persistent record of one container metric reading, stored in the fine_container_entity table as
 * node, item and value strings on top of what AbstractMessage supplies.
 */
package com.fr.decision.system.monitor.container;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @description 容器指标信息实体
 */
@Entity
@Table(name = "fine_container_entity")
public class ContainerMessage extends AbstractMessage {

    private static final String COLUMN_NODE = "node";

    private static final String COLUMN_ITEM = "item";

    private static final String COLUMN_VALUE = "value";

    /**
     * Column names in fixed order, with time first even though this class maps no time field. The
     * list is unmodifiable, so callers cannot reorder or extend it.
     */
    public static final List<String> COLUMNS = Collections.unmodifiableList(Arrays.asList("time", COLUMN_NODE, COLUMN_ITEM, COLUMN_VALUE));

    @Column(name = COLUMN_NODE)
    private String node;

    @Column(name = COLUMN_ITEM)
    private String item;

    @Column(name = COLUMN_VALUE)
    private String value;

    /**
     * JPA entities need a no-argument constructor so rows can be instantiated when loaded.
     */
    public ContainerMessage() {
    }

    private ContainerMessage(String node, String item, String value) {
        this.node = node;
        this.item = item;
        this.value = value;
    }

    /**
     * The only way to create a filled record, since the three-argument constructor is private.
     * Null arguments are stored as given.
     */
    public static ContainerMessage build(String node, String item, String value) {
        return new ContainerMessage(node, item, value);
    }
}
