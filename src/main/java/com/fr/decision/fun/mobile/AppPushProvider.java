/*
 * Plugin contract for pushing a message to the mobile app, with every parameter passed in one
 * JSONObject.
 */
package com.fr.decision.fun.mobile;

import com.fr.json.JSONObject;
import com.fr.stable.fun.mark.Immutable;

/**
 * 支持app推送消息
 */
public interface AppPushProvider extends Immutable{

	public static final String XML_TAG = "AppPushProvider";
	public static final int CURRENT_LEVEL = 1;
	
	
	/**
	 * @param jsonmap 用来传输的参数
	 */
	public void pushAppMessage(JSONObject jsonmap);
	
	
}
