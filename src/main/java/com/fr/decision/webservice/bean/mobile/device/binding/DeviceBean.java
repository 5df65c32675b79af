/*
 * Holds one device binding record: the user, the device's name and MAC address, and whether the
 * device is authorized, all read and written through plain getters and setters.
 */
package com.fr.decision.webservice.bean.mobile.device.binding;

import com.fr.decision.webservice.bean.BaseBean;

public class DeviceBean extends BaseBean {
    /**
     * Leaves the three strings null and authorized false until the setters are called.
     */
    public DeviceBean() {
    }

    public DeviceBean(String username, String deviceName, String macAddress, boolean authorized) {
        this.username = username;
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.authorized = authorized;
    }

    private String username;
    private String deviceName;
    private String macAddress;
    /**
     * Primitive, so it reads false rather than null when never set.
     */
    private boolean authorized;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
