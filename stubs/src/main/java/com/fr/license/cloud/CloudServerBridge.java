// Stand-in for the product's core class com.fr.license.cloud.CloudServerBridge: the licence cloud server (the vendor's server: not reachable here).
package com.fr.license.cloud;

import com.fr.json.JSONObject;

/**
 * Link to the vendor's licence cloud server. That server can't be had here, so the link is never
 * connected: registration through it fails and it reports no server capacity.
 */
public final class CloudServerBridge {

    private static final Connector CONNECTOR = new Connector();

    private CloudServerBridge() {
    }

    public static Connector getConnector() {
        return CONNECTOR;
    }

    /**
     * The connection to the cloud server.
     */
    public static final class Connector {

        private static final String FAILED = "FAILED";
        private static final String NOT_CONNECTED = "Fine-Dec_Connect_Failed";

        private Connector() {
        }

        /**
         * @return the registration state: "status" FAILED and, as "message", the locale key of the reason
         */
        public JSONObject getStatus() {
            JSONObject status = new JSONObject();
            status.put("status", FAILED);
            status.put("message", NOT_CONNECTED);
            return status;
        }

        /**
         * @return what the server says of this registration ("max", "used"); empty as no server answers
         */
        public JSONObject requireServerInfo() {
            return new JSONObject();
        }
    }
}
