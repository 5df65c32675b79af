/*
 * Holds directory style settings: whether the default style is modified, a column count, icon size
 * given both as an Integer type and as an IconSizeBean, and the font's size, color and bold flag.
 * Every field is a wrapper or a reference, so each reads null until its setter is called.
 */
package com.fr.decision.webservice.bean.mobile.directory;

import com.fr.decision.webservice.bean.BaseBean;

public class T9DirectoryStyleConfigBean extends BaseBean {
    private static final long serialVersionUID = -301506194615090697L;

    private Boolean modifyDefaultStyle;

    private Integer columnCount;

    private Integer iconSizeType;

    private IconSizeBean iconSize;

    private Integer fontSize;
    private String fontColor;
    private Boolean bold;

    public Integer getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(Integer columnCount) {
        this.columnCount = columnCount;
    }

    public Integer getIconSizeType() {
        return iconSizeType;
    }

    public void setIconSizeType(Integer iconSizeType) {
        this.iconSizeType = iconSizeType;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public Boolean isBold() {
        return bold;
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
    }

    public IconSizeBean getIconSize() {
        return iconSize;
    }

    public void setIconSize(IconSizeBean iconSize) {
        this.iconSize = iconSize;
    }

    public Boolean isModifyDefaultStyle() {
        return modifyDefaultStyle;
    }

    /**
     * The primitive parameter means that once this is called the field cannot be set back to null
     * through it; isModifyDefaultStyle returns null only before the first call.
     */
    public void setModifyDefaultStyle(boolean modifyDefaultStyle) {
        this.modifyDefaultStyle = modifyDefaultStyle;
    }
}
