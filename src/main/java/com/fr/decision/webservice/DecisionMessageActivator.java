/*
 * Module activator. On start it schedules a single-threaded job that drains the base message pool
 * into the cluster message manager every three seconds. It also registers the system and mobile
 * message types and entity classes. Stop shuts the scheduler down, so it relies on start having
 * run, because the pool field is assigned only there.
 */
package com.fr.decision.webservice;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.system.entity.message.MobileMessageEntity;
import com.fr.decision.system.entity.message.SystemMessageEntity;
import com.fr.decision.system.message.MessageEntityFactory;
import com.fr.decision.system.message.type.MessageTypeFactory;
import com.fr.decision.system.message.type.MobileMsgType;
import com.fr.decision.system.message.type.SystemMsgType;
import com.fr.decision.webservice.v10.cluster.message.ClusterMessageManager;
import com.fr.message.BaseMessage;
import com.fr.message.BaseMessagePool;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.module.Activator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DecisionMessageActivator extends Activator {
    private ScheduledExecutorService scheduledThreadPool = null;

    public void start() {
        this.registerBaseMessageListener();
        this.registerMessageType();
        this.registerMessageEntity();
    }

    public void stop() {
        // shutdownNow interrupts a drain in progress and cancels later runs.
        this.scheduledThreadPool.shutdownNow();
    }

    private void registerBaseMessageListener() {
        this.scheduledThreadPool = Executors.newScheduledThreadPool(1, new NamedThreadFactory("RegisterBaseMessage"));
        // The first run is immediate, then one every 3 seconds. Runs never overlap, and an
        // exception thrown from a run suppresses all later runs.
        this.scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            public void run() {
                BaseMessagePool baseMessagePool = BaseMessagePoolImpl.getInstance();

                // The size is read once, so a run pops at most that many messages; messages added
                // during the drain wait for the next run.
                for(int i = 0, n = baseMessagePool.size(); i < n; ++i) {
                    BaseMessage baseMessage = baseMessagePool.popMessage();
                    ClusterMessageManager.getInstance().send(baseMessage);
                }

            }
        }, 0L, 3L, TimeUnit.SECONDS);
    }

    private void registerMessageType() {
        MessageTypeFactory.register(SystemMsgType.KEY);
        MessageTypeFactory.register(MobileMsgType.KEY);
    }

    private void registerMessageEntity() {
        MessageEntityFactory.register(SystemMessageEntity.class);
        MessageEntityFactory.register(MobileMessageEntity.class);
    }
}
