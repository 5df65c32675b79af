package com.fr.decision.record;

import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.log.message.AbstractMessage;
import com.fr.stable.StringUtils;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletRequest;

/**
 * 操作日志: 模块(type), 操作项(item), 操作对象(resource), 操作(operate), 详情及操作人
 */
@Entity
@Table(name = "fine_record_operate")
public class OperateMessage extends AbstractMessage {
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAILED = 0;
    private static final int PLATFORM_DISPLAY = 1;

    @Column(name = "type")
    private String type;

    @Column(name = "item")
    private String item;

    @Column(name = "resource", length = 65536)
    private String resource;

    @Column(name = "operate")
    private String operate;

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    @Column(name = "detail", length = 65536)
    private String detail;

    @Column(name = "requestParam", length = 65536)
    private String requestParam;

    @Column(name = "status")
    private int status = STATUS_SUCCESS;

    @Column(name = "platformDisplay")
    private int platformDisplay = PLATFORM_DISPLAY;

    public OperateMessage() {
    }

    private OperateMessage(String type, String item, String resource, String operate, String detail) {
        this.type = type;
        this.item = item;
        this.resource = resource;
        this.operate = operate;
        this.detail = detail;
        initRequestInfo();
    }

    /**
     * 操作人和IP取自当前线程正在处理的请求, 没有请求或未登录时为空
     */
    private void initRequestInfo() {
        this.username = StringUtils.EMPTY;
        this.ip = StringUtils.EMPTY;
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
            this.username = LoginService.getInstance().getCurrentUserNameFromRequest(request);
            this.ip = WebServiceUtils.getIpInfoFromRequest(request);
        }
    }

    public static OperateMessage build(String type, String item, String resource, String operate) {
        return build(type, item, resource, operate, StringUtils.EMPTY);
    }

    public static OperateMessage build(String type, String item, String resource, String operate, String detail) {
        return new OperateMessage(type, item, resource, operate, detail);
    }

    public static OperateMessage build(String type, String item, String resource, String operate, String detail, String requestParam) {
        OperateMessage message = new OperateMessage(type, item, resource, operate, detail);
        message.requestParam = requestParam;
        return message;
    }

    /**
     * 操作人和IP已知时(如后台任务)直接给出
     */
    public static OperateMessage build(String type, String item, String resource, String operate, String username, String detail, String ip) {
        OperateMessage message = new OperateMessage(type, item, resource, operate, detail);
        message.username = username;
        message.ip = ip;
        return message;
    }

    /**
     * 操作失败的日志, 详情为出错信息
     */
    public static OperateMessage buildWithError(String type, String item, String resource, String operate, String errorMessage, String requestParam) {
        OperateMessage message = build(type, item, resource, operate, errorMessage, requestParam);
        message.status = STATUS_FAILED;
        return message;
    }
}
