// Stand-in for the product's core enum com.fr.web.socketio.WebSocketProtocol: whether the websocket server speaks plain or secured HTTP.
package com.fr.web.socketio;

public enum WebSocketProtocol {
    HTTP("http"),
    HTTPS("https");

    private final String protocol;

    WebSocketProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * @return the URL scheme: http or https
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * @return the protocol of the scheme (any case); HTTP for an unknown or empty one
     */
    public static WebSocketProtocol parse(String protocol) {
        for (WebSocketProtocol item : values()) {
            if (item.protocol.equalsIgnoreCase(protocol == null ? null : protocol.trim())) {
                return item;
            }
        }
        return HTTP;
    }
}
