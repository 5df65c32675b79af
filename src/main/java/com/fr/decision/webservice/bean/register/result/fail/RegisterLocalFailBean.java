/*
 * Builds the list of license failures when constructed. The constructor reads the current license,
 * lets the subclass register its checks, and runs them into failedList. It then clears the
 * checker.
 */
package com.fr.decision.webservice.bean.register.result.fail;

import com.fr.decision.webservice.bean.register.result.fail.check.RegisterFailedStatusChecker;
import com.fr.decision.webservice.bean.register.result.success.RegisterSuccessBean;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;

import java.util.ArrayList;
import java.util.List;

/**
 * 以非网络请求方式注册失败的结果bean
 */
public abstract class RegisterLocalFailBean extends RegisterSuccessBean {

    private static final long serialVersionUID = -920416465240829440L;

    private List<RegisterLocalPairInfo> failedList = new ArrayList<RegisterLocalPairInfo>();

    protected final RegisterFailedStatusChecker checker = new RegisterFailedStatusChecker();

    public RegisterLocalFailBean() {
        init();
    }

    /**
     * Runs inside the constructor, before subclass field initializers, so registerCheckers
     * overrides may only rely on the inherited checker field.
     */
    private void init() {
        License license = FRCoreContext.getLicense();
        registerCheckers();
        checker.check(license, failedList);

        // Clearing after the run leaves the checker empty, so every bean starts from its own
        // registerCheckers call.
        resetCheckers();
    }

    public List<RegisterLocalPairInfo> getFailedList() {
        return failedList;
    }

    public void setFailedList(List<RegisterLocalPairInfo> failedList) {
        this.failedList = failedList;
    }

    protected abstract void registerCheckers();

    private void resetCheckers() {
        this.checker.clear();
    }

}
