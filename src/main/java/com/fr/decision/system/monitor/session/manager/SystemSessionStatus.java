/*
 * Gathers report-session information for system monitoring from the session pool, the
 * history-and-live session store and the cluster view. An admin kill closes each known session,
 * records it as an admin deletion and submits an operation log entry. The query methods list pool
 * sessions as maps, count recent kills or new sessions, and turn JSON session lists into beans.
 * Cluster-wide history is gathered per member node through the monitor controller.
 */
package com.fr.decision.system.monitor.session.manager;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.monitor.controller.FineSystemMonitorController;
import com.fr.decision.system.monitor.session.HistorySessionBean;
import com.fr.decision.system.monitor.session.LiveSessionBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSONArray;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.web.core.AllHistoryAndLiveSession;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.session.TimeoutSessionRecorder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跟踪session获取信息，供系统监控使用
 * 
 */

public class SystemSessionStatus {
	private static final int ZERO_MINUTE = 0;
	/**
	 * Minutes are scaled by this factor before calling the session store; for example, 5 minutes
	 * becomes 300000 ms.
	 */
	private static final int MILLS_PER_MINUTE = 60 * 1000;
	private static final SystemSessionStatus INSTANCE = new SystemSessionStatus();

	public static SystemSessionStatus getInstance() {
		return INSTANCE;
	}

	/**
	 * 删除指定 <sessionId>[] 数组,并发送操作结果完成消息
	 * @param sessionIds
	 * @param username
	 *            当前用户名
	 * @param ip
	 *            当前ip
	 */
	public void killSessionById(String[] sessionIds, String username, String ip) {
		// Ids with no matching session are skipped, and no operation record is submitted for them.
		for (String sessionId : sessionIds) {
			SessionProvider session = SessionPoolManager.getSessionIDInfor(sessionId, SessionProvider.class);
			if (session != null) {
				// The template path is captured before the session is closed and used for the
				// operation record.
				String tname = session.getRelativePath();
				SessionPoolManager.closeSession(sessionId);
				FineLoggerFactory.getLogger().info("Administrator delete session template: {}", session.getRelativePath());
				TimeoutSessionRecorder.addAdminDeleteSession(sessionId);

				MetricRegistry.getMetric().submit(
						OperateMessage.build("Dec-Cache_Manage", "Dec-Cache_Dialog", tname, "Dec-Log_Finish", username, StringUtils.EMPTY, ip));
			}
		}
	}

	/**
	 * session中拿到的信息
	 * @return 列表
	 */
	public List<Map<String, Object>> getVisitInfoFromSession() {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		List<SessionProvider> sessionList = SessionPoolManager.getAllSession(SessionProvider.class);
		for (SessionProvider sessionIDInfor : sessionList) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Sessions without a web context get only tname and startTime. Note that username
			// holds the context's display name, while displayName holds the web title.
			if (sessionIDInfor.getWebContext() != null) {
				map.put("username", sessionIDInfor.getWebContext().getDisplayName());
				map.put("displayName", sessionIDInfor.getWebTitle());
				map.put("ip", WebServiceUtils.dealWithIP(sessionIDInfor.getWebContext().getAddress()));
			}
			map.put("tname", sessionIDInfor.getRelativePath());
			map.put("startTime", new Date(sessionIDInfor.getStartTime()));
			result.add(map);
		}
		return result;
	}

	/**
	 * 获取曾经删除session数量
	 * @param min
	 *            时间间隔（分钟）
	 * @return 曾经session数
	 */
	public int getKillSessionCount(int min) {
		// For example, min = 10 asks the store with 600000 ms.
		return AllHistoryAndLiveSession.getInstance().getHistorySessionSometimeAgo(min * MILLS_PER_MINUTE);
	}

	/**
	 * 获取当前存在的session数量
	 * @param min
	 *            时间间隔（分钟），-1表示获取全部当前session
	 * @param key
	 *            筛选关键字
	 * @return 当前存在session数量
	 * @throws Exception
	 */
	public Map<String, Object> getAllLiveSessionInfo(int min, String key) throws Exception {
		// -1 maps to 0, and any other value is scaled to milliseconds, so 0 or a negative count
		// also takes the full-list branch. An input of 2 becomes 120000 and returns only a count.
		if (min == -1) {
			min = ZERO_MINUTE;
		} else {
			min = min * MILLS_PER_MINUTE;
		}
		Map<String, Object> res = new HashMap<String, Object>();
		int length;
		if (min > ZERO_MINUTE) {
			length = AllHistoryAndLiveSession.getInstance().getNewlyAddedSessionCount(min);
			res.put("length", length);
		} else {
			if (StringUtils.isEmpty(key)) {
				key = StringUtils.EMPTY;
			}
			JSONArray ja = AllHistoryAndLiveSession.getInstance().getAllLiveSession(key);
			List<LiveSessionBean> result = new ArrayList<LiveSessionBean>();
			for (int i = 0; i < ja.length(); i++) {
				result.add(LiveSessionBean.createHistorySessionBean(ja.optJSONObject(i)));
			}
			res.put("sessions", result);
			// Here length is the JSON array size, equal to the number of beans added.
			res.put("length", ja.length());
		}
		return res;
	}

	/**
	 * 获取所有曾存在session信息
	 * @return 所有曾存在session信息
	 * @throws Exception
	 */
	public List<HistorySessionBean> getAllHistorySessionInfo() throws Exception {
		List<HistorySessionBean> result = new ArrayList<HistorySessionBean>();
		// Only nodes in the Member state are queried; a null or empty node list yields an empty
		// result.
		List<ClusterNode> nodeList = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
			@Override
			public boolean accept(ClusterNode node) {
				return node.getState() == ClusterNodeState.Member;
			}
		});

		if (nodeList == null || nodeList.isEmpty()) {
			return result;
		}
		for (ClusterNode clusterNode : nodeList) {
			// Each node's history is fetched through the controller by node id and appended, in
			// node list order.
			result.addAll(FineSystemMonitorController.getInstance().getCurrentHistorySessionInfo(clusterNode.getID()));
		}
		return result;
	}

	/**
	 * 获取当前节点上曾存在session信息
	 * @return 当前节点上曾存在session信息
	 * @throws Exception
	 */
	public List<HistorySessionBean> getCurrentHistorySessionInfo() throws Exception {
		List<HistorySessionBean> result = new ArrayList<HistorySessionBean>();
		// Reads only the local store, unlike the cluster-wide method above.
		JSONArray ja = AllHistoryAndLiveSession.getInstance().getAllHistorySessionInfo();
		for (int i = 0; i < ja.length(); i++) {
			result.add(HistorySessionBean.createHistorySessionBean(ja.optJSONObject(i)));
		}
		return result;
	}
}
