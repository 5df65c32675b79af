package com.fr.decision.webservice.bean.security;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 水印设置，颜色形如 #rrggbb
 */
public class WatermarkBean extends BaseBean {

    private static final long serialVersionUID = 1224759837655375505L;

    private boolean valid;
    private String color;
    private int fontSize;
    private String text;
    private String textType;
    private int horizontalGap;
    private int verticalGap;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public int getHorizontalGap() {
        return horizontalGap;
    }

    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    public int getVerticalGap() {
        return verticalGap;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }
}
