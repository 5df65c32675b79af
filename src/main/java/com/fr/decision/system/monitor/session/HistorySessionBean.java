/*
 * Bean describing one past report session: its close count, the largest and average cached cell
 * counts, and the template, user and operation. createHistorySessionBean fills it from one JSON
 * record of the session history, and the remaining methods are plain accessors.
 */
package com.fr.decision.system.monitor.session;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.json.JSONObject;

/**
 * 历史会话信息bean
 */
public class HistorySessionBean extends BaseBean {

	/**
	 * The fixed serial version keeps serialized instances compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = -6112908708191501094L;

	// 关闭的次数
	private int closeCount;

	// 保存的最大cell数目
	private int maxCellSize;

	// 打开的模板名称
	private String name;

	// 保存的平均cell数目
	private int averageCellSize;

	// 用户名
	private String userName;

	// 操作
	private String op;

	public static HistorySessionBean createHistorySessionBean(JSONObject object) throws Exception {
		HistorySessionBean instance = new HistorySessionBean();
		instance.setAverageCellSize(object.optInt("averageCellSize"));
		instance.setCloseCount(object.optInt("closeCount"));
		instance.setMaxCellSize(object.optInt("maxCellSize"));
		instance.setName(object.optString("name"));
		// The user name is taken from the record's displayName key; no userName key is read.
		instance.setUserName(object.optString("displayName"));
		instance.setOp(object.optString("op"));
		return instance;
	}

	public int getCloseCount() {
		return closeCount;
	}

	public void setCloseCount(int closeCount) {
		this.closeCount = closeCount;
	}

	public int getMaxCellSize() {
		return maxCellSize;
	}

	public void setMaxCellSize(int maxCellSize) {
		this.maxCellSize = maxCellSize;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAverageCellSize() {
		return averageCellSize;
	}

	public void setAverageCellSize(int averageCellSize) {
		this.averageCellSize = averageCellSize;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

}
