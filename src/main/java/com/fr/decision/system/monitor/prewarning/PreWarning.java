/*
 * Listens for load score updates and sends a notification when high scores persist. Scores of 90
 * or more build a streak, and a message goes out once the streak exceeds two and more than five
 * minutes have passed since the last one. Nothing happens until registerPreWarning is called, and
 * stopPreWarning removes the listener.
 */
package com.fr.decision.system.monitor.prewarning;

import com.fr.decision.system.monitor.LoadScoreEvent;
import com.fr.decision.system.monitor.MessageSendManager;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;

/**
 * 负载分数的预警
 */
public class PreWarning {

    private static PreWarning instance = new PreWarning();

    private PreWarning() {}

    public static PreWarning getInstance() {
        return instance;
    }

    public void registerPreWarning() {
        EventDispatcher.listen(LoadScoreEvent.RELEASE_UPDATE, preWarningListener);
    }

    public void stopPreWarning() {
        EventDispatcher.stopListen(preWarningListener);
    }

    private static final int NOTIFICATION_SCORE = 90;
    /**
     * 300000 ms, which is five minutes.
     */
    private static final int NOTIFICATION_INTERVAL = 5 * 60 * 1000;
    /**
     * 连续报警次数超过该值后发送通知
     */
    private static final int NOTIFICATION_COUNT = 2;

    /**
     * This is static and starts at 0, so the first qualifying streak is never held back by the
     * interval.
     */
    private static long lastNotificationTime;
    private int continuousAlert = 0;

    private Listener<Integer> preWarningListener = new Listener<Integer>() {
        @Override
        public void on(Event event, Integer score) {
            if(score >= NOTIFICATION_SCORE){
                continuousAlert++;
                // Scores 95, 92, 91 give a streak of 3, which is more than 2. If the interval has
                // not yet passed, the streak keeps growing and the message goes out on the first
                // high score after it does.
                if((continuousAlert > NOTIFICATION_COUNT)
                        && (System.currentTimeMillis() - lastNotificationTime) > NOTIFICATION_INTERVAL) {
                    MessageSendManager.getInstance().sendMessage();
                    continuousAlert = 0;
                    lastNotificationTime = System.currentTimeMillis();
                }
            } else {
                // Any score below 90 breaks the streak.
                continuousAlert = 0;
            }
        }
    };
}
