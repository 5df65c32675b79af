/*
 * Delivers a message to the platform message centre by saving it through MessageService, but only
 * when a user is present and enabled.
 */
package com.fr.decision.system.monitor.impl;

import com.fr.decision.authority.data.User;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.monitor.SendSupport;
import com.fr.decision.webservice.v10.message.MessageService;

/**
 * @desc 发送Platform消息中心
 *
 */
public class PlatformMessage implements SendSupport {
	private Message message;
	private User user;

	public PlatformMessage(User user, Message message) {

		this.user = user;
		this.message = message;
	}

	@Override
	public void send() throws Exception {
		// A null or disabled user makes send return without doing anything and without an error.
		if (user != null && user.isEnable()) {
			MessageService.getInstance().saveMessage(message);
		}
	}

	@Override
	public String toString() {
		// Prints "Platform:null" when no user was given.
		return "Platform:" + (user == null ? null : user.getUserName());
	}
}
