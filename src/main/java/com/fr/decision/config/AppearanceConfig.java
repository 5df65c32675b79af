package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.decision.base.util.AttachUtil;
import com.fr.decision.webservice.bean.config.LoginAppearanceType;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppearanceConfig extends DefaultConfiguration {
    /**
     * These four keys name the image slots; getPath joins each one under assets and appearance
     * (LOGO gives assets, appearance, logo), and the getters pass the same key to checkImage.
     */
    private static final String LOGO = "logo";
    private static final String LOGIN_BG = "login_bg";
    private static final String LOGIN_LOGO = "login_logo";
    private static final String HEAD_BG = "head_bg";
    /**
     * Default login colour, used as the initial value of loginColor.
     */
    private static final String LOGIN_COLOR = "#3685F2";
    /**
     * Header type, header background mode and colour scheme all default to 0 through these public
     * constants.
     */
    public static final int HEADER_TYPE_DEFAULT = 0;
    public static final int HEADER_BG_DEFAULT = 0;
    public static final int COLOR_SCHEME_DEFAULT = 0;

    /**
     * Login image flag, off by default and independent of whether loginImgId is set.
     */
    private Conf<Boolean> loginImg = Holders.simple(false);
    private Conf<String> loginImgId = Holders.simple(StringUtils.EMPTY);
    private Conf<String> loginUrl = Holders.simple(StringUtils.EMPTY);
    private Conf<String> loginTitle = Holders.simple("decision");
    /**
     * Stored as the integer code of LoginAppearanceType, starting at LOGIN_PLUGIN.
     */
    private Conf<Integer> loginType = Holders.simple(LoginAppearanceType.LOGIN_PLUGIN.toInteger());
    private Conf<String> loginColor = Holders.simple(LOGIN_COLOR);

    /**
     * The platform title and the login title both default to "decision".
     */
    private Conf<String> platformTitle = Holders.simple("decision");
    private Conf<Integer> headerType = Holders.simple(HEADER_TYPE_DEFAULT);

    /**
     * Each image keeps an id and a display name separately; only the id setters go through
     * AttachUtil, and the names are plain values.
     */
    private Conf<String> loginLogoImgId = Holders.simple(StringUtils.EMPTY);
    private Conf<String> loginLogoImgName = Holders.simple(StringUtils.EMPTY);
    private Conf<String> logoImgId = Holders.simple(StringUtils.EMPTY);
    private Conf<String> logoImgName = Holders.simple(StringUtils.EMPTY);
    private Conf<String> headBgImgId = Holders.simple(StringUtils.EMPTY);
    private Conf<String> headBgImgName = Holders.simple(StringUtils.EMPTY);
    private Conf<Integer> headBgMode = Holders.simple(HEADER_BG_DEFAULT);
    private Conf<String> headBgColor = Holders.simple(StringUtils.EMPTY);

    private Conf<Integer> colorScheme = Holders.simple(COLOR_SCHEME_DEFAULT);
    /**
     * Custom colours start as an empty list of strings; getCustomColors casts the stored
     * collection back to a List.
     */
    private ColConf<Collection<String>> customColors = Holders.collection(new ArrayList<String>(),String.class);

    private Conf<String> themeId = Holders.simple(StringUtils.EMPTY);

    private Conf<String> name = Holders.simple(StringUtils.EMPTY);
    private Conf<String> text = Holders.simple(StringUtils.EMPTY);
    private Conf<String> cover = Holders.simple(StringUtils.EMPTY);
    private Conf<String> loginPageId = Holders.simple(StringUtils.EMPTY);

    /**
     * Entry icon and cover lists start empty and are changed one element at a time through the add
     * and delete methods below.
     */
    private ColConf<Collection<String>> customEntryIcons = Holders.collection(new ArrayList<String>(),String.class);
    private ColConf<Collection<String>> customEntryCovers = Holders.collection(new ArrayList<String>(),String.class);
    private Conf<Boolean> customEntryImagePersist = Holders.simple(false);

    private Conf<Boolean> copyrightInfoDisplay = Holders.simple(true);

    /**
     * Holds the instance from ConfigContext after the first getInstance call.
     */
    private static volatile AppearanceConfig config = null;

    /**
     * Each call after the first returns the stored field without another lookup.
     */
    public static AppearanceConfig getInstance() {
        if (config == null) {
            config = (AppearanceConfig) ConfigContext.getConfigInstance(AppearanceConfig.class);
        }
        return config;
    }

    public int getLoginType() {
        return loginType.get();
    }

    public void setLoginType(int loginType) {
        this.loginType.set(loginType);
    }

    public boolean isLoginImg() {
        return this.loginImg.get();
    }

    public void setLoginImg(boolean loginImg) {
        this.loginImg.set(loginImg);
    }

    public String getLoginImgId() {
        // The check runs on every read, including when the id is still the empty default, and the
        // id is returned as it was stored.
        String newImg = loginImgId.get();
        AttachUtil.checkImage(newImg, getRepository(), LOGIN_BG);
        return newImg;
    }

    public void setLoginImgId(String loginImgId) {
        // The old id has to be read before the set, so saveAttach receives both ids; swapping
        // these two lines would pass the new id as the old one.
        String old = this.loginImgId.get();
        this.loginImgId.set(loginImgId);
        AttachUtil.saveAttach(loginImgId, old, getPath(LOGIN_BG));
    }

    /**
     * Follows the same old-then-new order as setLoginImgId, using the login_logo path.
     */
    public void setLoginLogoImgId(String loginLogoImgId) {
        String old = this.loginLogoImgId.get();
        this.loginLogoImgId.set(loginLogoImgId);
        AttachUtil.saveAttach(loginLogoImgId, old, getPath(LOGIN_LOGO));
    }

    /**
     * Checks the login_logo key before returning, the same way getLoginImgId does.
     */
    public String getLoginLogoImgId() {
        String newImg = loginLogoImgId.get();
        AttachUtil.checkImage(newImg, getRepository(), LOGIN_LOGO);
        return newImg;
    }

    public String getLoginLogoImgName() {
        return loginLogoImgName.get();
    }

    public void setLoginLogoImgName(String loginLogoImgName) {
        this.loginLogoImgName.set(loginLogoImgName);
    }

    public String getLoginUrl() {
        return this.loginUrl.get();
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl.set(loginUrl);
    }

    public String getLoginTitle() {
        return this.loginTitle.get();
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle.set(loginTitle);
    }

    public String getLoginColor() {
        return this.loginColor.get();
    }

    public void setLoginColor(String loginColor) {
        this.loginColor.set(loginColor);
    }

    public int getHeadBgMode() {
        return this.headBgMode.get();
    }

    public void setHeadBgMode(int headBgMode) {
        this.headBgMode.set(headBgMode);
    }

    public String getHeadBgColor() {
        return this.headBgColor.get();
    }

    public void setHeadBgColor(String headBgColor) {
        this.headBgColor.set(headBgColor);
    }

    public int getColorScheme() {
        return this.colorScheme.get();
    }

    public void setColorScheme(int colorScheme) {
        this.colorScheme.set(colorScheme);
    }

    public List<String> getCustomColors() {
        // The raw cast assumes the stored collection is a List; it starts as an ArrayList, and
        // setCustomColors accepts only Lists.
        return (List) this.customColors.get();
    }

    public void setCustomColors(List<String> customColors) {
        this.customColors.set(customColors);
    }

    public String getThemeId() {
        return this.themeId.get();
    }

    public void setThemeId(String themeId) {
        this.themeId.set(themeId);
    }

    /**
     * Clears the theme back to the empty string, the same value a fresh configuration starts with.
     */
    public void resetThemeId() {
        this.themeId.set(StringUtils.EMPTY);
    }

    public String getName() {
        return this.name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getText() {
        return this.text.get();
    }

    public void setText(String text) {
        this.text.set(text);
    }

    public String getCover() {
        return this.cover.get();
    }

    public void setCover(String cover) {
        this.cover.set(cover);
    }

    public String getPlatformTitle() {
        return this.platformTitle.get();
    }

    public void setPlatformTitle(String platformTitle) {
        this.platformTitle.set(platformTitle);
    }

    public int getHeaderType() {
        return this.headerType.get();
    }

    public void setHeaderType(int headerType) {
        this.headerType.set(headerType);
    }

    public List<String> getCustomEntryIcons() {
        return (List<String>) customEntryIcons.get();
    }

    /**
     * Adds the icons through the holder one at a time in argument order; calling with no arguments
     * changes nothing.
     */
    public void addCustomEntryIcon(String... icons) {
        for (String icon: icons) {
            this.customEntryIcons.add(icon);
        }
    }

    /**
     * Removes each given icon through the holder in turn.
     */
    public void deleteCustomEntryIcon(String... icons) {
        for (String icon: icons) {
            this.customEntryIcons.remove(icon);
        }
    }

    public List<String> getCustomEntryCovers() {
        return (List<String>) customEntryCovers.get();
    }

    /**
     * Adds covers the same way addCustomEntryIcon adds icons.
     */
    public void addCustomEntryCover(String... covers) {
        for (String cover: covers) {
            this.customEntryCovers.add(cover);
        }
    }

    public void deleteCustomEntryCover(String... covers) {
        for (String cover: covers) {
            this.customEntryCovers.remove(cover);
        }
    }

    public boolean isCustomEntryImagePersist() {
        return this.customEntryImagePersist.get();
    }

    public void setCustomEntryImagePersist(boolean customEntryImagePersist) {
        this.customEntryImagePersist.set(customEntryImagePersist);
    }

    /**
     * Defaults to true, unlike the other flags here, and uses the boxed Boolean type in both
     * getter and setter.
     */
    public Boolean isCopyrightInfoDisplay() {
        return this.copyrightInfoDisplay.get();
    }

    public void setCopyrightInfoDisplay(Boolean copyrightInfoDisplay) {
        this.copyrightInfoDisplay.set(copyrightInfoDisplay);
    }

    /**
     * Checks the stored id under the logo key before returning it.
     */
    public String getLogoImgId() {
        String newImg = logoImgId.get();
        AttachUtil.checkImage(newImg, getRepository(), LOGO);
        return newImg;
    }

    /**
     * Reads the old id before storing the new one, then passes both to saveAttach with the logo
     * path.
     */
    public void setLogoImgId(String logoImgId) {
        String old = this.logoImgId.get();
        this.logoImgId.set(logoImgId);
        AttachUtil.saveAttach(logoImgId, old, getPath(LOGO));
    }

    public String getLogoImgName() {
        return logoImgName.get();
    }

    public void setLogoImgName(String logoImgName) {
        this.logoImgName.set(logoImgName);
    }

    /**
     * Checks the stored id under the head_bg key before returning it.
     */
    public String getHeadBgImgId() {
        String newImg = headBgImgId.get();
        AttachUtil.checkImage(newImg, getRepository(), HEAD_BG);
        return newImg;
    }

    /**
     * Uses the same old-then-new order with the head_bg path.
     */
    public void setHeadBgImgId(String headBgImgId) {
        String old = this.headBgImgId.get();
        this.headBgImgId.set(headBgImgId);
        AttachUtil.saveAttach(headBgImgId, old, getPath(HEAD_BG));
    }

    public String getHeadBgImgName() {
        return headBgImgName.get();
    }

    public void setHeadBgImgName(String headBgImgName) {
        this.headBgImgName.set(headBgImgName);
    }

    public String getLoginPageId() {
        return this.loginPageId.get();
    }

    public void setLoginPageId(String loginPageId) {
        this.loginPageId.set(loginPageId);
    }

    /**
     * Builds the per-slot path from assets, appearance and the key; for example, LOGIN_BG gives
     * assets, appearance, login_bg.
     */
    private String getPath(String key) {
        return StableUtils.pathJoin("assets", "appearance", key);
    }

    /**
     * Returns the shared parent of every slot path, which the getters pass to checkImage as the
     * repository.
     */
    private String getRepository() {
        return StableUtils.pathJoin("assets", "appearance");
    }
}
