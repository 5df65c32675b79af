/*
 * Holds the persisted mobile-side settings: device binding, QR code details, the entry style, the
 * banner, custom icons, launch images, the theme, layout and display options. Simple values use
 * Holders.simple; BannerConfig, TemplateConfig and WidgetIconConfig use object holders; icon ids
 * sit in a collection holder. The getters for image ids pass each id to AttachUtil.checkImage,
 * with a folder from MobileUtil.getFileDir, before returning it. clone gives the copy its own
 * holder for every field it lists.
 */
package com.fr.decision.config.mobile;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.decision.base.util.AttachUtil;
import com.fr.decision.config.mobile.directory.TemplateConfig;
import com.fr.decision.config.mobile.directory.banner.BannerConfig;
import com.fr.decision.mobile.MobileUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MobileConfig extends DefaultConfiguration {

    private static volatile MobileConfig mobileConfig = null;
    private Conf<Boolean> mobileDeviceBinding;
    private Conf<String> qrcodeImageID4FS;
    private Conf<String> qrcodeServerName;
    private Conf<String> qrcodeServerUrl;
    private Conf<String> selectedEntryStyleId;
    private Conf<BannerConfig> banner;
    /**
     * A collection holder of image id strings. addCustomIcon and removeCustomIcon change its
     * contents, and getCustomIcons reads them.
     */
    private ColConf<Collection<String>> customIcons;
    private Conf<String> phoneLaunchImgId;

    private Conf<String> padLaunchImgId;
    private Conf<String> activeTheme;
    private Conf<String> appMsgProxy;
    private Conf<String> biComponentHeight;
    private Conf<Boolean> productPlan;
    private Conf<TemplateConfig> template;
    private Conf<Boolean> refreshable;
    private Conf<Boolean> supportWidgetActivationFeature;
    private Conf<WidgetIconConfig> widgetIconConfig;
    private Conf<Boolean> persistedAttach;
    private Conf<Boolean> emptyDirVisible;
    private Conf<Integer> templateFetchTimeout;
    private Conf<Boolean> nativeChartEnable;
    private Conf<Boolean> disableEncryptPassword;
    private Conf<Double> widgetDefaultHeight;
    private Conf<Integer> templateLayoutType;
    /**
     * The default passed to the biComponentHeight holder.
     */
    private static final String DEFAULT_BI_COMPONENT_HEIGHT = "standard";

    {
        // This instance initializer sets every field's default before any constructor body runs.
        // Numeric defaults include a template fetch timeout of -1, a widget height of 44.0 and a
        // layout type of 0.
        mobileDeviceBinding = Holders.simple(false);
        qrcodeImageID4FS = Holders.simple("");
        qrcodeServerName = Holders.simple("");
        qrcodeServerUrl = Holders.simple("");
        selectedEntryStyleId = Holders.simple("");
        banner = Holders.obj(new BannerConfig(), BannerConfig.class);
        // Starts as an empty ArrayList, and the element type is given as String. getCustomIcons
        // depends on this when it casts the stored collection to a List.
        customIcons = Holders.collection(new ArrayList(), String.class);
        phoneLaunchImgId = Holders.simple("");
        padLaunchImgId = Holders.simple("");
        activeTheme = Holders.simple("");
        appMsgProxy = Holders.simple("");
        biComponentHeight = Holders.simple(DEFAULT_BI_COMPONENT_HEIGHT);
        productPlan = Holders.simple(true);
        template = Holders.obj(new TemplateConfig(), TemplateConfig.class);
        refreshable = Holders.simple(false);
        supportWidgetActivationFeature = Holders.simple(true);
        widgetIconConfig = Holders.obj(new WidgetIconConfig(), WidgetIconConfig.class);
        persistedAttach = Holders.simple(false);
        emptyDirVisible = Holders.simple(false);
        templateFetchTimeout = Holders.simple(-1);
        nativeChartEnable = Holders.simple(false);
        disableEncryptPassword = Holders.simple(false);
        widgetDefaultHeight = Holders.simple(44D);
        templateLayoutType = Holders.simple(0);
    }

    public static MobileConfig getInstance() {
        if (mobileConfig == null) {
            mobileConfig = (MobileConfig) ConfigContext.getConfigInstance(MobileConfig.class);
        }
        return mobileConfig;
    }

    public void setMobileDeviceBinding(boolean isMobileBinding) {
        this.mobileDeviceBinding.set(isMobileBinding);
    }

    public boolean isMobileDeviceBinding() {
        return this.mobileDeviceBinding.get();
    }

    /**
     * Returns the raw stored id written by setSelectedEntryStyleId, even though the method name
     * drops the "Id".
     */
    public String getSelectedEntryStyle() {
        return selectedEntryStyleId.get();
    }

    public void setSelectedEntryStyleId(String id) {
        selectedEntryStyleId.set(id);
    }

    public void addCustomIcon(String icon) {
        customIcons.add(icon);
    }

    /**
     * Reads the stored collection and casts it to a List. It then passes each id to
     * AttachUtil.checkImage with the "custom_icon" folder, using the id as both the first and the
     * third argument, before returning the list. An empty collection skips the loop and is
     * returned as it is.
     */
    public List<String> getCustomIcons() {
        List<String> customIcons = (List<String>) this.customIcons.get();
        for (String id : customIcons) {
            AttachUtil.checkImage(id, MobileUtil.getFileDir("custom_icon"), id);
        }
        return customIcons;
    }

    public void removeCustomIcon(String icon) {
        customIcons.remove(icon);
    }

    public BannerConfig getBannerConfig() {
        return banner.get();
    }

    /**
     * Passes the stored id to checkImage with the "launch_img/phone" folder, then returns the same
     * id unchanged.
     */
    public String getPhoneLaunchImgId() {
        String id = phoneLaunchImgId.get();
        AttachUtil.checkImage(id, MobileUtil.getFileDir("launch_img/phone"), id);
        return id;
    }

    /**
     * Works like getPhoneLaunchImgId but checks against the "launch_img/pad" folder.
     */
    public String getPadLaunchImgId() {
        String id = padLaunchImgId.get();
        AttachUtil.checkImage(id, MobileUtil.getFileDir("launch_img/pad"), id);
        return id;
    }

    public void setPhoneLaunchImgId(String img) {
        phoneLaunchImgId.set(img);
    }

    public void setPadLaunchImgId(String img) {
        this.padLaunchImgId.set(img);
    }

    public String getActiveTheme() {
        return activeTheme.get();
    }

    public void setActiveTheme(String theme) {
        this.activeTheme.set(theme);
    }

    /**
     * Passes the QR code image id to checkImage with the "qrcode" folder before returning it.
     */
    public String getQrcodeImageID4FS() {
        String id = qrcodeImageID4FS.get();
        AttachUtil.checkImage(id, MobileUtil.getFileDir("qrcode"), id);
        return id;
    }

    public void setQrcodeImageID4FS(String qrcodeImageID4FS) {
        this.qrcodeImageID4FS.set(qrcodeImageID4FS);
    }

    public String getQrcodeServerName() {
        return qrcodeServerName.get();
    }

    public void setQrcodeServerName(String qrcodeServerName) {
        this.qrcodeServerName.set(qrcodeServerName);
    }

    public String getQrcodeServerUrl() {
        return qrcodeServerUrl.get();
    }

    public void setQrcodeServerUrl(String qrcodeServerUrl) {
        this.qrcodeServerUrl.set(qrcodeServerUrl);
    }

    public String getAppMsgProxy() {
        return appMsgProxy.get();
    }

    public void setAppMsgProxy(String proxy) {
        this.appMsgProxy.set(proxy);
    }

    public String getBiComponentHeight() {
        return biComponentHeight.get();
    }

    public void setBiComponentHeight(String height) {
        this.biComponentHeight.set(height);
    }

    /**
     * A boolean getter that uses the "get" prefix instead of "is", so callers must use this exact
     * name.
     */
    public boolean getProductPlan() {
        return this.productPlan.get();
    }

    public void setProductPlan(boolean productPlan) {
        this.productPlan.set(productPlan);
    }

    public TemplateConfig getTemplateConfig() {
        return template.get();
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable.set(refreshable);
    }

    public boolean isRefreshable() {
        return this.refreshable.get();
    }

    public void setSupportWidgetActivationFeature(boolean supportWidgetActivationFeature) {
        this.supportWidgetActivationFeature.set(supportWidgetActivationFeature);
    }

    public boolean isSupportWidgetActivationFeature() {
        return supportWidgetActivationFeature.get();
    }

    public WidgetIconConfig getWidgetIconConfig() {
        return widgetIconConfig.get();
    }

    public void setPersistedAttach(boolean persistedAttach) {
        this.persistedAttach.set(persistedAttach);
    }

    public boolean isPersistedAttach() {
        return this.persistedAttach.get();
    }

    public void setEmptyDirVisible(boolean emptyDirVisible) {
        this.emptyDirVisible.set(emptyDirVisible);
    }

    public boolean isEmptyDirVisible() {
        return this.emptyDirVisible.get();
    }

    /**
     * Returns -1 unless a value has been stored, because the initializer sets that default.
     */
    public int getTemplateFetchTimeout() {
        return templateFetchTimeout.get();
    }

    public void setTemplateFetchTimeout(int templateFetchTimeout) {
        this.templateFetchTimeout.set(templateFetchTimeout);
    }

    public boolean isNativeChartEnable() {
        return nativeChartEnable.get();
    }

    public void setNativeChartEnable(boolean nativeChartEnable) {
        this.nativeChartEnable.set(nativeChartEnable);
    }

    public boolean isDisableEncryptPassword() {
        return disableEncryptPassword.get();
    }

    public void setDisableEncryptPassword(boolean disableEncryptPassword) {
        this.disableEncryptPassword.set(disableEncryptPassword);
    }

    /**
     * Defaults to 44.0 from the initializer.
     */
    public double getWidgetDefaultHeight() {
        return widgetDefaultHeight.get();
    }

    public void setWidgetDefaultHeight(double widgetDefaultHeight) {
        this.widgetDefaultHeight.set(widgetDefaultHeight);
    }

    public int getTemplateLayoutType() {
        return templateLayoutType.get();
    }

    public void setTemplateLayoutType(int templateLayoutType) {
        this.templateLayoutType.set(templateLayoutType);
    }

    /**
     * super.clone copies field references, so without these lines the copy would share every
     * holder with the original, and a set on one would change the other. Each field is cloned and
     * reassigned one by one. A field added to this class needs its own line here, or the copy will
     * share that field's holder.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MobileConfig cloned = (MobileConfig) super.clone();
        cloned.mobileDeviceBinding = (Conf) this.mobileDeviceBinding.clone();
        cloned.qrcodeImageID4FS = (Conf) this.qrcodeImageID4FS.clone();
        cloned.qrcodeServerName = (Conf) this.qrcodeServerName.clone();
        cloned.qrcodeServerUrl = (Conf) this.qrcodeServerUrl.clone();
        cloned.selectedEntryStyleId = (Conf) this.selectedEntryStyleId.clone();
        cloned.banner = (Conf) this.banner.clone();
        // Cast to ColConf rather than Conf, because customIcons is declared with the collection
        // holder type.
        cloned.customIcons = (ColConf) this.customIcons.clone();
        cloned.phoneLaunchImgId = (Conf) this.phoneLaunchImgId.clone();
        cloned.padLaunchImgId = (Conf) this.padLaunchImgId.clone();
        cloned.activeTheme = (Conf) this.activeTheme.clone();
        cloned.appMsgProxy = (Conf) this.appMsgProxy.clone();
        cloned.biComponentHeight = (Conf) this.biComponentHeight.clone();
        cloned.productPlan = (Conf) this.productPlan.clone();
        cloned.template = (Conf) this.template.clone();
        cloned.refreshable = (Conf) this.refreshable.clone();
        cloned.supportWidgetActivationFeature = (Conf) this.supportWidgetActivationFeature.clone();
        cloned.widgetIconConfig = (Conf) this.widgetIconConfig.clone();
        cloned.persistedAttach = (Conf) this.persistedAttach.clone();
        cloned.emptyDirVisible = (Conf) this.emptyDirVisible.clone();
        cloned.templateFetchTimeout = (Conf) this.templateFetchTimeout.clone();
        cloned.nativeChartEnable = (Conf) this.nativeChartEnable.clone();
        cloned.disableEncryptPassword = (Conf) this.disableEncryptPassword.clone();
        cloned.widgetDefaultHeight = (Conf) this.widgetDefaultHeight.clone();
        cloned.templateLayoutType = (Conf) this.templateLayoutType.clone();
        return cloned;
    }
}
