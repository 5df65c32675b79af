/*
 * Exposes a group of mobile display and behaviour settings from MobileConfig as one
 * OtherSettingsBean and writes them back in a single Configurations.update transaction that
 * targets MobileConfig.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.config.Configuration;
import com.fr.decision.config.mobile.MobileConfig;
import com.fr.decision.webservice.bean.mobile.OtherSettingsBean;
import com.fr.decision.webservice.bean.mobile.TextIconBean;
import com.fr.decision.webservice.bean.mobile.WidgetIconConfigBean;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

public class MobileOtherSettingsService {

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and only once.
     */
    private static final class serviceHolder {
        private static MobileOtherSettingsService INSTANCE = new MobileOtherSettingsService();
    }

    public static MobileOtherSettingsService getInstance(){
        return MobileOtherSettingsService.serviceHolder.INSTANCE;
    }

    /**
     * Also reports empty-directory visibility, which setOtherSettings does not write; that flag is
     * set through MobileEntryConfigService.setEntryConfig. Text-icon visibility is wrapped in a
     * TextIconBean inside a WidgetIconConfigBean.
     */
    public OtherSettingsBean getOtherSettings(){
        OtherSettingsBean bean = new OtherSettingsBean();
        TextIconBean textIconBean = new TextIconBean();
        WidgetIconConfigBean widgetIconConfigBean = new WidgetIconConfigBean();

        bean.setRefreshable(MobileConfig.getInstance().isRefreshable());

        bean.setSupportWidgetActivationFeature(MobileConfig.getInstance().isSupportWidgetActivationFeature());

        bean.setTemplateLayoutType(MobileConfig.getInstance().getTemplateLayoutType());

        bean.setEmptyDirVisible(MobileConfig.getInstance().isEmptyDirVisible());

        bean.setTemplateFetchTimeout(MobileConfig.getInstance().getTemplateFetchTimeout());

        bean.setNativeChartEnable(MobileConfig.getInstance().isNativeChartEnable());

        bean.setDisableEncryptPassword(MobileConfig.getInstance().isDisableEncryptPassword());

        textIconBean.setVisible(MobileConfig.getInstance().getWidgetIconConfig().getTextIconConfig().isVisible());

        widgetIconConfigBean.setText(textIconBean);
        bean.setWidgetIconConfig(widgetIconConfigBean);

        bean.setWidgetDefaultHeight(MobileConfig.getInstance().getWidgetDefaultHeight());

        return bean;
    }

    /**
     * Unlike the entry config setters, most values are written as given. Only the fetch timeout
     * and the widget icon config are skipped when null.
     */
    public void setOtherSettings(final OtherSettingsBean bean){
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MobileConfig.getInstance().setRefreshable(bean.isRefreshable());

                MobileConfig.getInstance().setSupportWidgetActivationFeature(bean.isSupportWidgetActivationFeature());

                MobileConfig.getInstance().setTemplateLayoutType(bean.getTemplateLayoutType());

                MobileConfig.getInstance().setNativeChartEnable(bean.isNativeChartEnable());

                MobileConfig.getInstance().setDisableEncryptPassword(bean.isDisableEncryptPassword());

                if (bean.getTemplateFetchTimeout() != null){
                    MobileConfig.getInstance().setTemplateFetchTimeout(bean.getTemplateFetchTimeout());
                }

                // Of the widget icon config, only the text icon visibility is copied to
                // MobileConfig.
                if(bean.getWidgetIconConfig() != null){
                    MobileConfig.getInstance().getWidgetIconConfig().getTextIconConfig().setVisible(
                            bean.getWidgetIconConfig().getText().isVisible());
                }

                MobileConfig.getInstance().setWidgetDefaultHeight(bean.getWidgetDefaultHeight());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });

    }
}
