package com.fr.decision.system.monitor;

import com.fr.cluster.ClusterBridge;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.PrewarningConfig;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.decision.system.monitor.impl.MailMessage;
import com.fr.decision.system.monitor.impl.PhoneMessage;
import com.fr.decision.system.monitor.impl.PlatformMessage;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存负载预警的通知：按预警配置发送短信、邮件和平台消息
 */
public class MessageSendManager {

    private static final MessageSendManager INSTANCE = new MessageSendManager();

    private MessageSendManager() {
    }

    public static MessageSendManager getInstance() {
        return INSTANCE;
    }

    /**
     * 发送负载过高的提醒，预警未开启时不发送
     */
    public void sendMessage() {
        PrewarningConfig config = PrewarningConfig.getInstance();
        if (!config.isWarningOpen()) {
            return;
        }
        String node = ClusterBridge.isClusterMode() ? ClusterBridge.getView().getCurrent().getName() : StringUtils.EMPTY;
        String subject = InterProviderFactory.getProvider().getLocText("Dec-Memory_Prewarning");
        String content = InterProviderFactory.getProvider().getLocText("Dec-Memory_Prewarning_High_Load", new String[]{node});

        List<SendSupport> sendList = new ArrayList<SendSupport>();
        if (config.isMessageRemindOpen()) {
            JSONObject phoneContent = new JSONObject();
            phoneContent.put("node", node);
            for (String phoneNumber : notNull(config.getPhoneNumbers())) {
                if (StringUtils.isNotEmpty(phoneNumber)) {
                    sendList.add(new PhoneMessage(phoneNumber, phoneContent.toString()));
                }
            }
        }
        if (config.isMailRemindOpen()) {
            for (String receiver : notNull(config.getMailReceivers())) {
                if (StringUtils.isNotEmpty(receiver)) {
                    sendList.add(new MailMessage(receiver, subject, content));
                }
            }
        }
        if (config.isPlatformMessageRemindOpen()) {
            for (String receiver : notNull(config.getPlatformMessageReceiver())) {
                if (StringUtils.isNotEmpty(receiver)) {
                    sendList.add(createPlatformMessage(receiver, content));
                }
            }
        }

        for (SendSupport sendSupport : sendList) {
            try {
                sendSupport.send();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(sendSupport + " send failed", e);
            }
        }
    }

    private SendSupport createPlatformMessage(String receiver, String content) {
        User user = null;
        Message message = new SystemMessage();
        try {
            user = UserService.getInstance().getUserByUserName(WebServiceUtils.getUsernameByText(receiver));
            if (user != null) {
                message = new SystemMessage(user.getId(), user.getUserName(), content, "", "", 1L, MessageUrlType.NONE.toInt());
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Generate platform message error.", e);
        }
        return new PlatformMessage(user, message);
    }

    private static List<String> notNull(List<String> list) {
        return list == null ? new ArrayList<String>() : list;
    }
}
