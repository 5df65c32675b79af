/*
 * Builds a snapshot of one plugin's registration state from a PluginContext: id, name and version
 * are copied, then a numeric status is derived and a localized message is chosen from that status.
 * The no-argument constructor leaves every field unset, with status 0.
 */
package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.context.PluginContext;

/**
 * 扩展包注册状态信息
 */
public class PluginRegisterInfoBean extends BaseBean {
    private static final long serialVersionUID = -4820124614843752427L;
    private String id;
    private String name;
    private String message;
    private int registerStatus;
    private String version;

    public PluginRegisterInfoBean() {

    }

    public PluginRegisterInfoBean(PluginContext context) {
        this.id = context.getID();
        this.name = context.getName();
        this.version = context.getVersion();
        // Status must be computed first, because readMessage reads the registerStatus field rather
        // than taking the status as an argument.
        this.registerStatus = checkRegisterStatus(context);
        this.message = readMessage(context);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Status 0 yields an empty string, status 2 a localized remaining-days text, and status 1 the
     * context's own registerMessage. For example, leftDays 30 gives the Dec-Register_Left_Days
     * text with the argument "30".
     */
    private String readMessage(PluginContext pluginContext) {
        if (registerStatus == 0) {
            return "";
        }
        if (registerStatus == 2) {
            int leftDays = pluginContext.getLeftDays();
            // Integer.MAX_VALUE selects the Dec-Plugin-Store_Permanent text instead of a day
            // count.
            if (leftDays == Integer.MAX_VALUE) {
                return InterProviderFactory.getFrontProvider().getLocText("Dec-Plugin-Store_Permanent");
            }
            return InterProviderFactory.getFrontProvider().getLocText("Dec-Register_Left_Days", new String[]{String.valueOf(leftDays)});
        }

        return pluginContext.registerMessage();
    }

    /**
     * Returns 0 for a trial that has not failed, 1 for any failed registration, trial or not, and
     * 2 otherwise; a failed trial therefore gets status 1.
     */
    private int checkRegisterStatus(PluginContext pluginContext) {
        //试用版注册失败时不显示试用期
        if (pluginContext.isOnTrial() && !pluginContext.isRegisterFailed()) {
            return 0;
        }

        if (pluginContext.isRegisterFailed()) {
            return 1;
        }
        return 2;
    }
}
