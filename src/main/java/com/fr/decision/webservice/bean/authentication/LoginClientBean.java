/*
 * Describes the client behind a login. The operating system, browser, user agent and IP come from
 * the HTTP request, alongside the detected Device and terminal type. Username, user id, token, MAC
 * address and validity are filled only through setters. Both request constructors share init, and
 * the no-argument constructor leaves every field unset.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.stable.web.Device;

import javax.servlet.http.HttpServletRequest;

public class LoginClientBean extends BaseBean {

    private static final long serialVersionUID = 7398064470154082715L;

    private String os;
    private String browser;
    private String userAgent;
    private String ip;
    private String username;
    private String userId;
    private String token;
    private String macAddress;

    private Device client;

    /**
     * init does not touch this field, so it stays 0 until setValidity is called.
     */
    private int validity;
    private TerminalHandler terminal;

    public LoginClientBean() {

    }

    /**
     * Exposes the inherited shallow clone publicly, so the copy shares objects such as client and
     * the extraAttribute map.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public LoginClientBean(HttpServletRequest request, Device device, TerminalHandler terminal) {
        init(request, device, terminal);
    }

    /**
     * Detects the terminal from the request and device, then fills the same fields as the
     * three-argument constructor.
     */
    public LoginClientBean(HttpServletRequest request, Device device) {
        init(request, device, TerminalHandler.getTerminal(request, device));
    }

    /**
     * Without a User-Agent header, os, browser and userAgent stay null; the IP, device and
     * terminal are set in every case.
     */
    private void init(HttpServletRequest request, Device device, TerminalHandler terminal) {
        String browserDetails = request.getHeader("User-Agent");
        if (browserDetails != null) {
            this.setOs(WebServiceUtils.getOSInfoFromRequest(browserDetails));
            this.setBrowser(WebServiceUtils.getBrowserInfoFromRequest(browserDetails));
            this.setUserAgent(browserDetails);
        }

        this.setIp(WebServiceUtils.getIpInfoFromRequest(request));
        this.setClient(device);
        this.setTerminal(terminal);
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Device getClient() {
        return client;
    }

    public void setClient(Device client) {
        this.client = client;
    }

    /**
     * isPad and isPhone delegate to the Device, so client must be set first; on a bean built with
     * the no-argument constructor they throw NullPointerException until setClient is called.
     */
    public boolean isPad() {
        return client.isPad();
    }

    public boolean isPhone() {
        return client.isPhone();
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public TerminalHandler getTerminal() {
        return terminal;
    }

    public void setTerminal(TerminalHandler terminal) {
        this.terminal = terminal;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
