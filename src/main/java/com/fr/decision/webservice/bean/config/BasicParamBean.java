package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 基本参数：服务器字符集、servlet 名、资源服务器、websocket 等
 */
public class BasicParamBean extends BaseBean {

    private static final long serialVersionUID = -1147155454517820409L;

    private String serverCharSet;
    private String servletPathName;
    private String resourceServerPath;
    private boolean supportGzip;
    private boolean useResServer;
    private boolean transferred;
    private boolean cloudCenter;
    private int firstDayOfWeek;
    private boolean usingProxy;
    private Integer[] requestPort;
    private String socketContext;
    private String protocol;
    private String keyStore;
    private String keyStorePassword;
    private String keyStoreFormat;

    public String getServerCharSet() {
        return serverCharSet;
    }

    public void setServerCharSet(String serverCharSet) {
        this.serverCharSet = serverCharSet;
    }

    public String getServletPathName() {
        return servletPathName;
    }

    public void setServletPathName(String servletPathName) {
        this.servletPathName = servletPathName;
    }

    public String getResourceServerPath() {
        return resourceServerPath;
    }

    public void setResourceServerPath(String resourceServerPath) {
        this.resourceServerPath = resourceServerPath;
    }

    public boolean isSupportGzip() {
        return supportGzip;
    }

    public void setSupportGzip(boolean supportGzip) {
        this.supportGzip = supportGzip;
    }

    public boolean isUseResServer() {
        return useResServer;
    }

    public void setUseResServer(boolean useResServer) {
        this.useResServer = useResServer;
    }

    public boolean isTransferred() {
        return transferred;
    }

    public void setTransferred(boolean transferred) {
        this.transferred = transferred;
    }

    public boolean isCloudCenter() {
        return cloudCenter;
    }

    public void setCloudCenter(boolean cloudCenter) {
        this.cloudCenter = cloudCenter;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public boolean isUsingProxy() {
        return usingProxy;
    }

    public void setUsingProxy(boolean usingProxy) {
        this.usingProxy = usingProxy;
    }

    public Integer[] getRequestPort() {
        return requestPort;
    }

    public void setRequestPort(Integer[] requestPort) {
        this.requestPort = requestPort;
    }

    public String getSocketContext() {
        return socketContext;
    }

    public void setSocketContext(String socketContext) {
        this.socketContext = socketContext;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public String getKeyStoreFormat() {
        return keyStoreFormat;
    }

    public void setKeyStoreFormat(String keyStoreFormat) {
        this.keyStoreFormat = keyStoreFormat;
    }
}
