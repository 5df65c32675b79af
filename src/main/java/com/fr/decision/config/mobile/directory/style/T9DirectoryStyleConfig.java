/*
 * Configuration for a directory style: whether the default style is modified, a column count, an
 * icon size object, and the font size, color and bold flag. getInstance fetches one instance from
 * ConfigContext and caches it. Each setting sits in its own Conf holder, read and written through
 * getters and setters.
 */
package com.fr.decision.config.mobile.directory.style;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * T9目录样式配置
 */
public class T9DirectoryStyleConfig extends DefaultConfiguration {

    private static final int DEFAULT_COLUMN_COUNT = 4;
    private static final int DEFAULT_FONT_SIZE = 12;
    private static final String DEFAULT_FONT_COLOR = "#000000";
    private static final boolean DEFAULT_IS_BOLD = false;
    /**
     * Cache for getInstance; volatile so that a value written by one thread is visible to others.
     */
    private static volatile T9DirectoryStyleConfig config = null;

    public static T9DirectoryStyleConfig getInstance() {
        // Fetched lazily on first use; later calls return the cached instance without asking
        // ConfigContext again.
        if (config == null) {
            config = (T9DirectoryStyleConfig) ConfigContext.getConfigInstance(T9DirectoryStyleConfig.class);
        }
        return config;
    }

    private Conf<Boolean> modifyDefaultStyle = Holders.simple(false);
    private Conf<Integer> columnCount = Holders.simple(DEFAULT_COLUMN_COUNT);
    /**
     * Holds a nested IconSizeConfig that defaults to 36 by 36. There is no setter, so its size is
     * changed through the object that getIconSizeConfig returns.
     */
    private Conf<IconSizeConfig> iconSizeConfig = Holders.obj(new IconSizeConfig(), IconSizeConfig.class);
    private Conf<Integer> fontSize = Holders.simple(DEFAULT_FONT_SIZE);
    private Conf<String> fontColor = Holders.simple(DEFAULT_FONT_COLOR);
    private Conf<Boolean> bold = Holders.simple(DEFAULT_IS_BOLD);

    public int getColumnCount() {
        return columnCount.get();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount.set(columnCount);
    }

    public IconSizeConfig getIconSizeConfig() {
        return iconSizeConfig.get();
    }

    public int getFontSize() {
        return fontSize.get();
    }

    public void setFontSize(int fontSize) {
        this.fontSize.set(fontSize);
    }

    public String getFontColor() {
        return fontColor.get();
    }

    public void setFontColor(String fontColor) {
        this.fontColor.set(fontColor);
    }

    public boolean isBold() {
        return bold.get();
    }

    public void setBold(boolean bold) {
        this.bold.set(bold);
    }

    public void setModifyDefaultStyle(boolean modifyDefaultStyle) {
        this.modifyDefaultStyle.set(modifyDefaultStyle);
    }

    /**
     * Defaults to false; it is only stored and returned here.
     */
    public boolean isModifyDefaultStyle() {
        return this.modifyDefaultStyle.get();
    }
}
