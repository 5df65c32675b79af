/*
 * Emails a newly added user their username and decrypted password, but only when the add-user
 * reminder setting is on, the email server config is valid and the bean has an email. The mail is
 * built and sent on a task submitted to a fresh single-thread executor. On failure the error is
 * logged, and a system message naming the new user goes to the user resolved from the request.
 */
package com.fr.decision.webservice.v10.user.remind;

import com.fr.base.EmailManager;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.config.EmailServerConfig;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.UserRemindConfig;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

public class EmailRemindAfterAddUser implements UserRemindProvider{
    /**
     * This string is also used as the name given to the sender thread factory.
     */
    public static final String MARK_STRING = "EmailRemindAfterAddUser";

    @Override
    public void remind(HttpServletRequest req ,final UserBean userBean, final String serviceUrlInfo) throws Exception {
        if(UserRemindConfig.getInstance().isEmailRemindAfterAddUser() && EmailServerConfig.getInstance().isEmailConfigValid() && StringUtils.isNotEmpty(userBean.getEmail())){
            // The requesting user is resolved before the task is submitted, while the request is
            // at hand. That user, not the new one, receives any failure message.
            final User user = UserService.getInstance().getUserByRequest(req);
            ExecutorService service = Executors.newSingleThreadExecutor(new NamedThreadFactory(MARK_STRING));
            try {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String subject = AppearanceConfig.getInstance().getPlatformTitle();
                            // TransmissionTool.decrypt is applied to the bean's password before it
                            // goes into the localized reminder text along with the username.
                            String info = InterProviderFactory.getProvider().getLocText("Dec-Remind_After_Add_User", new String[]{userBean.getUsername(), TransmissionTool.decrypt(userBean.getPassword())});
                            // The content is the platform title, a colon, serviceUrlInfo, a
                            // full-width comma and then the localized text.
                            String content = subject + ":" + serviceUrlInfo + "，" + info;
                            EmailManager.getInstance().send(userBean.getEmail(), subject, content);
                        } catch (Exception e) {
                            // Exceptions from building or sending the mail stop here, inside the
                            // task, so they never reach the caller of remind.
                            FineLoggerFactory.getLogger().error(e.getMessage(), e);
                            MessageService.getInstance().sendMessageByUser(user, InterProviderFactory.getProvider()
                                    .getLocText("Fine-Dec_Send_Email_Error_Add_User", new String[]{userBean.getUsername()}), "system/email", MessageUrlType.MODULE);
                        }
                    }
                };
                service.submit(runnable);
            } finally {
                // shutdown runs in finally, so the executor accepts no further tasks and its
                // thread can end once the submitted task finishes, even if submit throws.
                service.shutdown();
            }
        }
    }

}
