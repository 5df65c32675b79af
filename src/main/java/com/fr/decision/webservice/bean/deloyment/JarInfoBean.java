package com.fr.decision.webservice.bean.deloyment;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 部署检测中 tools.jar 的信息：是否异常、是否版本不符和它的路径
 */
public class JarInfoBean extends BaseBean {

    private static final long serialVersionUID = 3993918634472024965L;

    private boolean exception;
    private boolean mismatch;
    private String path;

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public boolean isMismatch() {
        return mismatch;
    }

    public void setMismatch(boolean mismatch) {
        this.mismatch = mismatch;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
