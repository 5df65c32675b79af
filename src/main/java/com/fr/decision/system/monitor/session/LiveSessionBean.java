/*
 * Bean for one open report session: its id, cached cell count, template, user, operation, access
 * time and IP, and whether it shows a page or a canvas. The static factory builds it from one JSON
 * record of the live session list. The remaining methods are plain accessors.
 */
package com.fr.decision.system.monitor.session;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;

/**
 * 实时会话信息bean
 */
public class LiveSessionBean extends BaseBean {

	/**
	 * The fixed serial version keeps serialized instances compatible while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 2255750923982116838L;

	// sessionID
	private String sessionID;

	// 缓存的cell数目
	private int cellCount;

	// 模板名称
	private String name;

	// 会话的用户名称
	private String userName;

	// 操作
	private String op;

	// 访问时间
	private String accessTime;

	// 访问IP
	private String accessIp;

	// 页面的类型，是画布还是模板
	private String showType;

	public static LiveSessionBean createHistorySessionBean(JSONObject object) throws Exception {
		LiveSessionBean instance = new LiveSessionBean();
		instance.setSessionID(object.optString("sessionID"));
		instance.setCellCount(object.optInt("cellCount"));
		instance.setAccessTime(object.optString("accessTime"));
		instance.setAccessIp(object.optString("accessIp"));
		instance.setName(object.optString("name"));
		// As in the history bean, the user name comes from the displayName key.
		instance.setUserName(object.optString("displayName"));
		instance.setOp(object.optString("op"));
		// When showType is empty, the bean gets the localized text for the
		// Fine-Dec_Session_Show_Type_Page key, so the display type is filled in even when the
		// record leaves it empty. Any non-empty value is kept as is.
		String showType = object.optString("showType");
		instance.setShowType(StringUtils.isEmpty(showType) ? InterProviderFactory.getProvider().getLocText("Fine-Dec_Session_Show_Type_Page") : showType);
		return instance;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public int getCellCount() {
		return cellCount;
	}

	public void setCellCount(int cellCount) {
		this.cellCount = cellCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(String accessTime) {
		this.accessTime = accessTime;
	}

	public String getAccessIp() {
		return accessIp;
	}

	public void setAccessIp(String accessIp) {
		this.accessIp = accessIp;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}
}
