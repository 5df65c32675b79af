package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.user.UserBean;

/**
 * 拥有权限的用户和他在实体上的权限
 */
public class CarrierBean extends BaseBean {

    private static final long serialVersionUID = -2511303830842801637L;

    private UserBean carrier;
    private PrivilegeBean privilege;

    public CarrierBean() {
    }

    public CarrierBean(UserBean carrier, PrivilegeBean privilege) {
        this.carrier = carrier;
        this.privilege = privilege;
    }

    public UserBean getCarrier() {
        return carrier;
    }

    public PrivilegeBean getPrivilege() {
        return privilege;
    }
}
