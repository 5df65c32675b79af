package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 权限设置：分级权限、编辑报表权限、数据连接权限、岗位权限和定时调度权限
 */
public class AuthorityConfigBean extends BaseBean {

    private static final long serialVersionUID = -1195250456548918590L;

    private boolean gradeAuth;
    private boolean editReportAuth;
    private boolean dataConnectAuth;
    private boolean postAuth;
    private boolean scheduleAuth;

    public boolean isGradeAuth() {
        return gradeAuth;
    }

    public void setGradeAuth(boolean gradeAuth) {
        this.gradeAuth = gradeAuth;
    }

    public boolean isEditReportAuth() {
        return editReportAuth;
    }

    public void setEditReportAuth(boolean editReportAuth) {
        this.editReportAuth = editReportAuth;
    }

    public boolean isDataConnectAuth() {
        return dataConnectAuth;
    }

    public void setDataConnectAuth(boolean dataConnectAuth) {
        this.dataConnectAuth = dataConnectAuth;
    }

    public boolean isPostAuth() {
        return postAuth;
    }

    public void setPostAuth(boolean postAuth) {
        this.postAuth = postAuth;
    }

    public boolean isScheduleAuth() {
        return scheduleAuth;
    }

    public void setScheduleAuth(boolean scheduleAuth) {
        this.scheduleAuth = scheduleAuth;
    }
}
