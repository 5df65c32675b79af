/*
 * Checks the WebSocket server. doCheck fails with Type.WBESOCKET unless WebSocketEnv reports
 * startup. reDetect parses a comma-separated port list, probes whether any of those ports can be
 * bound locally, and if one can, stores the whole list in WebSocketConfig through a configuration
 * transaction.
 */
package com.fr.decision.deployment.checker;

import com.fr.decision.webservice.bean.deloyment.WebSocketInfoBean;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.WebSocketConfig;
import com.fr.web.socketio.WebSocketEnv;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WebSocketChecker extends AbstractChecker<WebSocketInfoBean> {

    private static final String SEPARATOR = ",";

    @Override
    protected boolean doCheck() throws CheckerException {
        if (!WebSocketEnv.isStartup()) {
            throw new CheckerException("WebSocketSever does not startup", Type.WBESOCKET, new RuntimeException("WebSocketSever does not startup"));
        }
        return true;
    }

    @Override
    public boolean reDetect(WebSocketInfoBean info) {
        // An empty port string fails at once and nothing is stored.
        if (StringUtils.isEmpty(info.getPort())) {
            return false;
        }
        // For example " 9888, 9889" gives 9888 and 9889 after trimming, while "9888,,abc" fails on
        // the empty entry, logs it and returns false before any probe.
        String[] portsString = info.getPort().split(SEPARATOR);
        Integer[] ports = new Integer[portsString.length];
        for (int i = 0; i < portsString.length; i++) {
            try {
                ports[i] = Integer.parseInt(portsString[i].trim());
            } catch (NumberFormatException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return false;
            }
        }
        boolean available = false;
        // Stops at the first bindable port, so with 9888 busy and 9889 free the result is true.
        for (int port : ports) {
            if (isAvailable(port)) {
                available = true;
                break;
            }
        }
        if (available) {
            // The full parsed list is saved, including ports that failed the probe, not just the
            // bindable one.
            Configurations.update(new WorkerAdaptor(WebSocketConfig.class) {
                @Override
                public void run() {
                    WebSocketConfig.getInstance().setPort(ports);
                }
            });
        }
        return available;
    }

    /**
     * Probes a port by binding a plain socket on all interfaces and closing it at once; any
     * failure, including a port in use or an out-of-range value such as 70000, gives false.
     */
    private boolean isAvailable(int port) {
        Socket socket = new Socket();
        try {
            // Reuse-address is set before bind so a port with connections still in TIME_WAIT can
            // still be bound and counts as free.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress("0.0.0.0", port));
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e1) {
                FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
            }
        }
        return true;
    }
}
