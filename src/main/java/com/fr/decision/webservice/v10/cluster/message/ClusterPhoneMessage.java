/*
 * Sends one SMS alert to a single phone number through SMSManager, using a template id and its
 * parameters.
 */
package com.fr.decision.webservice.v10.cluster.message;

import com.fr.base.sms.SMSManager;
import com.fr.decision.system.monitor.SendSupport;
import com.fr.json.JSONObject;

public class ClusterPhoneMessage implements SendSupport {

    private String phoneMessageTemplateId;
    private String phoneNumber;
    private String content;

    public ClusterPhoneMessage(String templateId, String phoneNumber, String content) {
        this.phoneMessageTemplateId = templateId;
        this.phoneNumber = phoneNumber;
        this.content = content;
    }

    @Override
    public void send() throws Exception {
        // Content is kept as a string and parsed only here, so malformed JSON fails this send,
        // which the caller logs.
        JSONObject jsonObject = new JSONObject(content);
        SMSManager.getInstance().sendSMS(phoneMessageTemplateId, phoneNumber, jsonObject, "");
    }

    @Override
    public String toString() {
        // Only the phone number is shown, and this text is what appears in the send-failure log.
        return "phoneNumber:" + phoneNumber;
    }
}
