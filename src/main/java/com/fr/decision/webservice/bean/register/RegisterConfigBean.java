/*
 * Holds registration details for the local installation: a server address, an int type, a machine
 * code, MAC addresses, an app name, and a company name and id. The MAC addresses are kept
 * internally as a list but go in and out as an array.
 */
package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

//    注册信息
public class RegisterConfigBean extends BaseBean {
    private static final long serialVersionUID = 6374934281009401439L;
    private String serverAddress;
    private int type;
    private String localMachineCode;
    private List<String> localMacAddress;
    private String localAppName;
    private String companyName;
    private String companyId;
    public String[] getLocalMacAddress() {
        // Builds a fresh array on each call and returns an empty array when no addresses were ever
        // set, so callers never receive null.
        return localMacAddress != null ? localMacAddress.toArray(new String[0]) : new String[0];
    }

    public void setLocalMacAddress(String[] localMacAddress) {
        // Arrays.asList wraps the given array without copying, so later writes to the caller's
        // array show through; the resulting list is fixed-size, and a null array throws
        // NullPointerException.
        this.localMacAddress = Arrays.asList(localMacAddress);
    }

    public String getLocalMachineCode() {
        return localMachineCode;
    }

    public void setLocalMachineCode(String localMachineCode) {
        this.localMachineCode = localMachineCode;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalAppName() {
        return localAppName;
    }

    public void setLocalAppName(String localAppName) {
        this.localAppName = localAppName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
