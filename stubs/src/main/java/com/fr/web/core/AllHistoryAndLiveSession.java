// Stand-in for the product's core class com.fr.web.core.AllHistoryAndLiveSession: figures on the live sessions and those closed before.
package com.fr.web.core;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

/**
 * Counts sessions opened and closed (times kept for a day) and, per resource, how often sessions of it were
 * closed; lists the live sessions of {@link SessionPoolManager}.
 */
public class AllHistoryAndLiveSession {

    private static final long KEEP = TimeUnit.DAYS.toMillis(1);

    private static final AllHistoryAndLiveSession INSTANCE = new AllHistoryAndLiveSession();

    private final Deque<Long> openTimes = new ConcurrentLinkedDeque<Long>();

    private final Deque<Long> closeTimes = new ConcurrentLinkedDeque<Long>();

    private final Map<String, History> history = new LinkedHashMap<String, History>();

    private AllHistoryAndLiveSession() {
    }

    public static AllHistoryAndLiveSession getInstance() {
        return INSTANCE;
    }

    void opened(SessionProvider session) {
        add(openTimes);
    }

    void closed(SessionProvider session) {
        add(closeTimes);
        WebContextProvider context = session.getWebContext();
        String name = session.getRelativePath();
        String displayName = context == null ? "" : context.getDisplayName();
        String op = op(session);
        synchronized (history) {
            String key = name + '\n' + displayName + '\n' + op;
            History item = history.get(key);
            if (item == null) {
                item = new History(name, displayName, op);
                history.put(key, item);
            }
            item.closeCount++;
        }
    }

    /**
     * @return how many sessions were closed within the last milliseconds
     */
    public int getHistorySessionSometimeAgo(long millis) {
        return count(closeTimes, millis);
    }

    /**
     * @return how many sessions were opened within the last milliseconds
     */
    public int getNewlyAddedSessionCount(long millis) {
        return count(openTimes, millis);
    }

    /**
     * @return the live sessions whose resource, user or address holds the key (all for an empty key)
     */
    public JSONArray getAllLiveSession(String key) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (SessionProvider session : SessionPoolManager.getAllSession(SessionProvider.class)) {
            WebContextProvider context = session.getWebContext();
            String name = session.getRelativePath();
            String displayName = context == null ? null : context.getDisplayName();
            String ip = context == null ? null : context.getAddress();
            if (key != null && key.length() > 0 && !contains(name, key) && !contains(displayName, key) && !contains(ip, key)) {
                continue;
            }
            JSONObject item = JSONObject.create();
            item.put("sessionID", session.getSessionID());
            item.put("accessTime", format.format(new Date(session.getStartTime())));
            item.put("accessIp", ip);
            item.put("name", name);
            item.put("displayName", displayName);
            item.put("op", op(session));
            list.add(item);
        }
        return new JSONArray(list);
    }

    /**
     * @return per resource, user and op: how many of its sessions were closed
     */
    public JSONArray getAllHistorySessionInfo() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        synchronized (history) {
            for (History item : history.values()) {
                JSONObject json = JSONObject.create();
                json.put("name", item.name);
                json.put("displayName", item.displayName);
                json.put("op", item.op);
                json.put("closeCount", item.closeCount);
                list.add(json);
            }
        }
        return new JSONArray(list);
    }

    private static String op(SessionProvider session) {
        Map<String, Object> parameters = session.getParameterMap();
        Object op = parameters == null ? null : parameters.get("op");
        return op == null ? "" : op.toString();
    }

    private static boolean contains(String text, String key) {
        return text != null && text.contains(key);
    }

    private static void add(Deque<Long> times) {
        long now = System.currentTimeMillis();
        times.addLast(now);
        while (!times.isEmpty() && times.peekFirst() < now - KEEP) {
            times.pollFirst();
        }
    }

    private static int count(Deque<Long> times, long millis) {
        long limit = System.currentTimeMillis() - millis;
        int count = 0;
        for (Long time : times) {
            if (time >= limit) {
                count++;
            }
        }
        return count;
    }

    private static final class History {

        final String name;
        final String displayName;
        final String op;
        int closeCount;

        History(String name, String displayName, String op) {
            this.name = name;
            this.displayName = displayName;
            this.op = op;
        }
    }
}
