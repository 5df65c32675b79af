/*
 * Fans out one cluster warning to SMS, mail and platform-message recipients taken from
 * ClusterExceptionWarningConfig. send builds one SendSupport for each non-empty recipient of each
 * enabled channel, then sends them in order. It logs each failure so that one bad recipient does
 * not stop the rest. The config is read again on every call, so changes apply to the next message.
 */
package com.fr.decision.webservice.v10.cluster.message;

import com.fr.decision.authority.data.User;
import com.fr.decision.config.ClusterExceptionWarningConfig;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.decision.system.monitor.SendSupport;
import com.fr.decision.system.monitor.impl.MailMessage;
import com.fr.decision.system.monitor.impl.PlatformMessage;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClusterMessageManager {

    /**
     * Resolved once when the class loads, so every mail subject uses the localized text available
     * at that moment.
     */
    private static final String ALERT_SUBJECT = InterProviderFactory.getProvider().getLocText("Dec-Cluster_Message_Warning");

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to threads that skip the lock.
     */
    private static volatile ClusterMessageManager instance;

    public static ClusterMessageManager getInstance() {
        if (instance == null) {
            synchronized (ClusterMessageManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ClusterMessageManager();
                }
            }
        }
        return instance;
    }

    public void send(BaseMessage message) {
        // 群集通知只发手机提醒，邮件提醒，消息中心
        String content = message.getContent();
        String jumpPath = message.getJumpPath();
        int jumpType = message.getJumpType().toInt();
        List<SendSupport> sendList = new ArrayList<SendSupport>();

        // With empty content no sender is created, so the loop below does nothing; phone alerts
        // are skipped too, even though they carry their own JSON payload.
        if (StringUtils.isNotEmpty(content)) {
            addPhoneReceivers(sendList, message.getPhoneJSONObject());
            addMailReceivers(sendList, content);
            addPlatformReceivers(sendList, content, jumpType, jumpPath);
        }

        // Sends run one after another on the calling thread; an exception from one sender is
        // logged using its toString and the remaining senders still run.
        for (SendSupport sendSupport : sendList) {
            try {
                sendSupport.send();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(sendSupport + " send failed", e);
            }
        }
    }

    private void addPhoneReceivers(List<SendSupport> sendList, JSONObject jsonObject) {
        if (ClusterExceptionWarningConfig.getInstance().isMessageRemindOpen()) {
            List<String> phoneNumbers = ClusterExceptionWarningConfig.getInstance().getPhoneNumbers();
            // The template id travels inside the payload under a reserved key and is removed from
            // the caller's object, so only template parameters are serialized: {#template_id#: T1,
            // node: n2} gives templateId T1 and content {node: n2}. The removal happens even when
            // no phone numbers are configured.
            String templateId = jsonObject.optString("#template_id#");
            jsonObject.remove("#template_id#");
            String content = jsonObject.toString();
            if (null != phoneNumbers && !phoneNumbers.isEmpty()) {
                for (String phoneNumber : phoneNumbers) {
                    if (StringUtils.isNotEmpty(phoneNumber)) {
                        // Every phone recipient shares the same template id and serialized
                        // content.
                        SendSupport phoneAlert = new ClusterPhoneMessage(templateId, phoneNumber, content);
                        sendList.add(phoneAlert);
                    }
                }
            }
        }
    }

    private void addMailReceivers(List<SendSupport> sendList, String content) {
        if (ClusterExceptionWarningConfig.getInstance().isMailRemindOpen()) {
            List<String> mailReceivers = ClusterExceptionWarningConfig.getInstance().getMailReceivers();
            if (null != mailReceivers && !mailReceivers.isEmpty()) {
                for (String mailReceiver : mailReceivers) {
                    if (StringUtils.isNotEmpty(mailReceiver)) {
                        // Every mail gets the same localized subject, with the message content as
                        // its body.
                        SendSupport mailAlert = new MailMessage(mailReceiver, ALERT_SUBJECT, content);
                        sendList.add(mailAlert);
                    }
                }
            }
        }
    }

    private void addPlatformReceivers(List<SendSupport> sendList, String content, int jumpType, String jumpPath) {
        if (ClusterExceptionWarningConfig.getInstance().isPlatformMessageRemindOpen()) {
            List<String> platformMessageReceivers = ClusterExceptionWarningConfig.getInstance().getPlatformMessageReceiver();
            if (null != platformMessageReceivers && !platformMessageReceivers.isEmpty()) {
                for (String platformReceiver : platformMessageReceivers) {
                    if (StringUtils.isNotEmpty(platformReceiver)) {
                        // A failed user lookup still adds a sender here rather than skipping the
                        // receiver.
                        sendList.add(generatePlatformMessage(platformReceiver, content, jumpType, jumpPath));
                    }
                }
            }
        }
    }

    private SendSupport generatePlatformMessage(String platformReceiver, String content, int jumpType, String jumpPath) {
        User user = null;
        Message message = new SystemMessage();
        try {
            // The configured entry is turned into a username before the user lookup.
            user = UserService.getInstance().getUserByUserName(WebServiceUtils.getUsernameByText(platformReceiver));
            // A link is attached only when the path is non-empty and the jump type is non-zero;
            // otherwise the message gets an empty path and MessageUrlType.NONE.
            if (!StringUtils.isEmpty(jumpPath) && jumpType != 0) {
                message = new SystemMessage(user.getId(), user.getUserName(), content, jumpPath, "", 1L, jumpType);
            } else {
                message = new SystemMessage(user.getId(), user.getUserName(), content, "", "", 1L, MessageUrlType.NONE.toInt());
            }
        } catch (Exception e) {
            // Any failure, including a null user making user.getId() throw, is only logged and
            // leaves user null and message as the no-argument SystemMessage.
            FineLoggerFactory.getLogger().error("Generate platform message error.", e);
        }

        // A PlatformMessage is returned even after a failure, so the caller gets one sender per
        // non-empty receiver.
        return new PlatformMessage(user, message);
    }
}
