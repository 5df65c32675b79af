/*
 * Hourly job that measures the log store and, when warnings are enabled and the size in megabytes
 * exceeds the configured threshold, sends a localized warning. The warning goes by email, SMS and
 * platform message to the receivers set for each enabled channel. Each channel is tried in turn,
 * and failures are logged rather than thrown, so one broken channel does not stop the others.
 */
package com.fr.decision.webservice.v10.log;

import com.fr.base.EmailManager;
import com.fr.base.FRContext;
import com.fr.base.sms.SMSManager;
import com.fr.cluster.core.ClusterNode;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.LogCleanConfig;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.stable.StringUtils;
import com.fr.third.v2.org.quartz.JobExecutionContext;

public class LogWarningJob extends FineScheduleJob {

    private final static String SMS_TEMPLATE_ID = "49";

    @Override
    public void run(JobExecutionContext jobExecutionContext, ClusterNode clusterNode) throws Exception {
        // The size is measured and cached on every run, even when warnings are off or the size is
        // under the limit, so the size shown in the settings stays current.
        int logSize = LogService.getInstance().getCurrentLogSize();
        // The comparison is strictly greater, so a size equal to the threshold sends nothing. The
        // warning repeats on each run while the size stays above the threshold.
        if (LogCleanConfig.getInstance().isCleanWarnStarted() && logSize > LogCleanConfig.getInstance().getTriggerThreshold()) {
            sendCleanWarningMessage();
        }
    }

    private void sendCleanWarningMessage() {
        String webName = FRContext.getCommonOperator().getAppName();
        long maxLogSize = LogCleanConfig.getInstance().getTriggerThreshold();
        // The text names the configured threshold, not the measured size.
        String content = InterProviderFactory.getProvider().getLocText("Dec-Log_Warning_Info", new String[]{webName, String.valueOf(maxLogSize)});
        sendEmail(content);
        sendSms(webName, maxLogSize);
        sendPlatformMessage(content);
    }

    private void sendEmail(String content) {
        if (LogCleanConfig.getInstance().isEmailChecked() && StringUtils.isNotBlank(LogCleanConfig.getInstance().getEmailReceiver())) {
            try {
                // Receivers are a comma-separated list, split without trimming. Each address is
                // sent to separately, and a failure on one is logged before moving on.
                for (String toAddress : LogCleanConfig.getInstance().getEmailReceiver().split(",")) {
                    try {
                        EmailManager.getInstance().send(toAddress, content, content);
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e, e.getMessage());
                    }
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
        }
    }

    private void sendSms(String webName, long maxLogSize) {
        if (LogCleanConfig.getInstance().isSmsChecked() && StringUtils.isNotBlank(LogCleanConfig.getInstance().getSmsReceiver())) {
            try {
                for (String mobileNumber : LogCleanConfig.getInstance().getSmsReceiver().split(",")) {
                    try {
                        // The template placeholders are filled with the application name and the
                        // threshold.
                        SMSManager.getInstance().sendSMSByMobile(SMS_TEMPLATE_ID, JSONObject.create().put("#webname#", webName).put("#logsize#", maxLogSize), mobileNumber);
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e, e.getMessage());
                    }
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
        }
    }

    private void sendPlatformMessage(String content) {
        if (LogCleanConfig.getInstance().isPlatformMessageChecked() && LogCleanConfig.getInstance().getPlatformMessageReceiver() != null) {
            // Unlike email and SMS, one exception here ends the loop, so later recipients get
            // nothing.
            try {
                for (String text : LogCleanConfig.getInstance().getPlatformMessageReceiver()) {
                    // Each entry is converted to a username first, and entries whose user cannot
                    // be found are skipped silently.
                    String username = WebServiceUtils.getUsernameByText(text);
                    User user = UserService.getInstance().getUserByUserName(username);
                    if (user != null) {
                        SystemMessage message = new SystemMessage(user.getId(), username, content, "log", "", 1L, MessageUrlType.MODULE.toInt());
                        MessageService.getInstance().saveMessage(message);
                    }
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
        }
    }
}
