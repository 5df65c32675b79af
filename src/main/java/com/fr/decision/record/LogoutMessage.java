package com.fr.decision.record;

import com.fr.intelli.record.MetricRegistry;
import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 登出日志: IP, 用户名及用户的自定义角色
 */
@Entity
@Table(name = "fine_record_logout")
public class LogoutMessage extends AbstractMessage {

    @Column(name = "ip")
    private String ip;

    @Column(name = "username")
    private String username;

    @Column(name = "userrole", length = 65536)
    private String userrole;

    public LogoutMessage() {
    }

    private LogoutMessage(String ip, String username, String userrole) {
        this.ip = ip;
        this.username = username;
        this.userrole = userrole;
    }

    public static LogoutMessage build(String ip, String username, String userrole) {
        // only LoginService's @Track method createLogoutMessage builds it and drops the result; nothing here weaves @Track, so it is kept here
        LogoutMessage message = new LogoutMessage(ip, username, userrole);
        MetricRegistry.getMetric().submit(message);
        return message;
    }
}
