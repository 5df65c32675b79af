/*
 * Carries two flags, both false by default, that steer template access authorisation: whether role
 * authority must be checked and whether the template is opened directly. The fluent
 * needAuthorityCheck and directAccessTemp set a flag and return this object so calls can be
 * chained; the getters and setters give plain bean access.
 */
package com.fr.decision.webservice.v10.template;

public class TempAuthValidatorStatus {

    private boolean needRoleAuthorityCheck;
    private boolean directAccessTemp;

    public boolean isNeedRoleAuthorityCheck() {
        return needRoleAuthorityCheck;
    }

    public void setNeedRoleAuthorityCheck(boolean needRoleAuthorityCheck) {
        this.needRoleAuthorityCheck = needRoleAuthorityCheck;
    }

    public TempAuthValidatorStatus needAuthorityCheck(boolean needAuthorityCheck) {
        this.setNeedRoleAuthorityCheck(needAuthorityCheck);
        return this;
    }

    public boolean isDirectAccessTemp() {
        return directAccessTemp;
    }

    public void setDirectAccessTemp(boolean directAccessTemp) {
        this.directAccessTemp = directAccessTemp;
    }

    public TempAuthValidatorStatus directAccessTemp(boolean directAccessTemp) {
        this.setDirectAccessTemp(directAccessTemp);
        return this;
    }
}
