package com.fr.decision.system.monitor.plugin;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * @description 插件使用情况的记录实体
 */
@Entity
@Table(name = "fine_plugin_usage")
public class PluginUsageMessage extends AbstractMessage {

    private static final long serialVersionUID = 2470455339180950151L;

    @Column(name = "plugin")
    private String plugin;

    @Column(name = "enable")
    private boolean enable;

    @Column(name = "api")
    private String api;

    @Column(name = "version")
    private String version;

    @Column(name = "operation")
    private String operation;

    @Column(name = "register")
    private String register;

    public PluginUsageMessage() {
    }
}
