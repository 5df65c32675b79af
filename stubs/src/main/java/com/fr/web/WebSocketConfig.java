// Stand-in for the product's core class com.fr.web.WebSocketConfig: the settings of the platform's websocket (socket.io) server.
package com.fr.web;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.web.socketio.WebSocketEnv;
import com.fr.web.socketio.WebSocketProtocol;

/**
 * The ports the websocket server tries (the first free one is bound), its context path and protocol (with the
 * key store for https), and what the browser is told: behind a proxy, the ports to request and a host name.
 */
public class WebSocketConfig extends DefaultConfiguration {

    private static volatile WebSocketConfig instance;

    /** ports as text, separated by commas; until one is stored, the system property fine.websocket.port names them */
    private Conf<String> port = Holders.simple(System.getProperty("fine.websocket.port", "38888,38889"));

    private Conf<String> requestPorts = Holders.simple("");

    private Conf<Boolean> usingProxy = Holders.simple(false);

    private Conf<String> socketContext = Holders.simple("/socket.io");

    private Conf<String> protocol = Holders.simple(WebSocketProtocol.HTTP.getProtocol());

    private Conf<String> keyStore = Holders.simple("");

    private Conf<String> keyStorePassword = Holders.simple("");

    private Conf<String> keyStoreFormat = Holders.simple("JKS");

    private Conf<String> hostName = Holders.simple("");

    public static WebSocketConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(WebSocketConfig.class);
        }
        return instance;
    }

    /**
     * @return the ports the server tries, in order
     */
    public Integer[] getPort() {
        return parsePorts(port.get());
    }

    public void setPort(Integer[] ports) {
        port.set(joinPorts(ports));
    }

    /**
     * @return the ports the browser is to request when the server is behind a proxy
     */
    public Integer[] getRequestPorts() {
        return parsePorts(requestPorts.get());
    }

    public void setRequestPorts(Integer[] ports) {
        requestPorts.set(joinPorts(ports));
    }

    /**
     * @return the ports the browser connects to: the proxy's when one is used, else the bound port, else the
     * configured ones
     */
    public Integer[] getAvailablePorts() {
        Integer[] request = getRequestPorts();
        if (isUsingProxy() && request.length > 0) {
            return request;
        }
        int bound = WebSocketEnv.getBoundPort();
        return bound > 0 ? new Integer[]{bound} : getPort();
    }

    public boolean isUsingProxy() {
        return Boolean.TRUE.equals(usingProxy.get());
    }

    public void setUsingProxy(boolean usingProxy) {
        this.usingProxy.set(usingProxy);
    }

    public String getSocketContext() {
        return socketContext.get();
    }

    public void setSocketContext(String context) {
        socketContext.set(context);
    }

    public WebSocketProtocol getProtocol() {
        return WebSocketProtocol.parse(protocol.get());
    }

    public void setProtocol(WebSocketProtocol protocol) {
        this.protocol.set((protocol == null ? WebSocketProtocol.HTTP : protocol).getProtocol());
    }

    /**
     * @return the path of the key store file (https)
     */
    public String getKeyStore() {
        return keyStore.get();
    }

    public void setKeyStore(String keyStore) {
        this.keyStore.set(keyStore == null ? "" : keyStore);
    }

    public String getKeyStorePassword() {
        return keyStorePassword.get();
    }

    public void setKeyStorePassword(String password) {
        keyStorePassword.set(password == null ? "" : password);
    }

    public String getKeyStoreFormat() {
        return keyStoreFormat.get();
    }

    public void setKeyStoreFormat(String format) {
        keyStoreFormat.set(format == null || format.length() == 0 ? "JKS" : format);
    }

    /**
     * @return the host name the browser connects to; empty for the host of the page
     */
    public String getHostName() {
        return hostName.get();
    }

    private static Integer[] parsePorts(String text) {
        java.util.List<Integer> ports = new java.util.ArrayList<Integer>();
        if (text != null) {
            for (String item : text.split(",")) {
                if (item.trim().length() > 0) {
                    ports.add(Integer.valueOf(item.trim()));
                }
            }
        }
        return ports.toArray(new Integer[0]);
    }

    private static String joinPorts(Integer[] ports) {
        StringBuilder text = new StringBuilder();
        if (ports != null) {
            for (Integer item : ports) {
                if (item != null) {
                    text.append(text.length() > 0 ? "," : "").append(item);
                }
            }
        }
        return text.toString();
    }
}
