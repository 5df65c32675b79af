/*
 * Sends one SMS through SMSManager. The stored content must be JSON object text; it is parsed at
 * send time and passed with the recipient number and a fixed template code.
 */
package com.fr.decision.system.monitor.impl;

import com.fr.base.sms.SMSManager;
import com.fr.decision.system.monitor.SendSupport;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;

/**
 * @desc 发送短信的物理载体
 *
 */
public class PhoneMessage implements SendSupport {
	private static final String PHONE_MESSAGE_TEMPLATE_CODE = "136";
	private String phoneNumber;
	private String content;

	public PhoneMessage(String phoneNumber, String content) {

		this.phoneNumber = phoneNumber;
		this.content = content;
	}

	@Override
	public void send() throws Exception {
		// The cast requires the content to parse as a JSON object; parse or cast failures leave
		// send with an exception.
		JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, content);
		SMSManager.getInstance().sendSMS(PHONE_MESSAGE_TEMPLATE_CODE, this.phoneNumber, jsonObject, "");
	}

	@Override
	public String toString() {
		// Shows only the recipient, never the content.
		return "phoneNumber:" + phoneNumber;
	}
}
