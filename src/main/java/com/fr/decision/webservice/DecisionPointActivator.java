/*
 * During the prepare phase, registers a socket.io listener for the focusPoint event that turns
 * each received FocusPointItem into a FocusPoint metric. start and stop do nothing.
 */
package com.fr.decision.webservice;

import com.fr.decision.webservice.bean.point.FocusPointItem;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.module.Activator;
import com.fr.module.StableKey;
import com.fr.module.extension.Prepare;
import com.fr.third.socketio.AckRequest;
import com.fr.third.socketio.HandshakeData;
import com.fr.third.socketio.SocketIOClient;
import com.fr.third.socketio.listener.DataListener;
import com.fr.web.socketio.EventHolder;
import com.fr.web.socketio.EventKey;

public class DecisionPointActivator extends Activator implements Prepare {
    public void start() {
    }

    public void stop() {
    }

    public void prepare() {
        this.addMutable(
                (StableKey) EventKey.KEY, new EventHolder[]{EventHolder.build("focusPoint", FocusPointItem.class, new DataListener<FocusPointItem>() {
                    public void onData(SocketIOClient socketIOClient, FocusPointItem focusPointItem, AckRequest ackRequest) {
                        HandshakeData handshakeData = socketIOClient.getHandshakeData();
                        // Item fields are copied as they are and the source string is parsed into
                        // an Original. The username comes from the handshake URL parameter and the
                        // IP from the client address, not from the item.
                        MetricRegistry.getMetric().submit(FocusPoint.newBuilder().id(focusPointItem.getId()).text(focusPointItem.getText()).source(Original.parse(focusPointItem.getSource())).username(handshakeData.getSingleUrlParam("username")).ip(handshakeData.getAddress().getHostString()).title(focusPointItem.getTitle()).body(focusPointItem.getBody()).build());
                    }
                })}
        );
    }
}
