package com.fr.decision.sync.result;

import com.fr.decision.webservice.exception.sync.SyncDataCheckException;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

/**
 * 同步中校验失败的一条数据: 数据名称, 错误码, 失败原因及详情(已国际化)
 */
public class FailedData implements Serializable {
    private static final long serialVersionUID = 4413786036519207213L;

    private String name;
    private String errorCode;
    private String reason;
    private String detail;

    public static FailedData create(String name, SyncDataCheckException exception, String... params) {
        FailedData data = new FailedData();
        data.name = name;
        data.errorCode = exception.errorCode();
        data.reason = InterProviderFactory.getProvider().getLocText(exception.getReason());
        data.detail = InterProviderFactory.getProvider().getLocText(exception.getDetail(), params);
        return data;
    }

    public String getName() {
        return name;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FailedData)) {
            return false;
        }
        FailedData other = (FailedData) obj;
        return AssistUtils.equals(name, other.name)
                && AssistUtils.equals(errorCode, other.errorCode)
                && AssistUtils.equals(reason, other.reason)
                && AssistUtils.equals(detail, other.detail);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, errorCode, reason, detail);
    }

    @Override
    public String toString() {
        return "FailedData{" +
                "name='" + name + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", reason='" + reason + '\'' +
                ", detail='" + detail + '\'' +
                '}';
    }
}
