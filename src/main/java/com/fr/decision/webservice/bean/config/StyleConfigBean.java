package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 平台外观设置
 */
public class StyleConfigBean extends BaseBean {

    private static final long serialVersionUID = -483697655015246400L;

    private String platformTitle;
    private int headerType;
    private String logoImgId;
    private String logoImgName;
    private int headBgMode;
    private String headBgImgId;
    private String headBgImgName;
    private String headBgColor;
    private int colorScheme;
    private List<String> customColors;

    public String getPlatformTitle() {
        return platformTitle;
    }

    public void setPlatformTitle(String platformTitle) {
        this.platformTitle = platformTitle;
    }

    public int getHeaderType() {
        return headerType;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public String getLogoImgId() {
        return logoImgId;
    }

    public void setLogoImgId(String logoImgId) {
        this.logoImgId = logoImgId;
    }

    public String getLogoImgName() {
        return logoImgName;
    }

    public void setLogoImgName(String logoImgName) {
        this.logoImgName = logoImgName;
    }

    public int getHeadBgMode() {
        return headBgMode;
    }

    public void setHeadBgMode(int headBgMode) {
        this.headBgMode = headBgMode;
    }

    public String getHeadBgImgId() {
        return headBgImgId;
    }

    public void setHeadBgImgId(String headBgImgId) {
        this.headBgImgId = headBgImgId;
    }

    public String getHeadBgImgName() {
        return headBgImgName;
    }

    public void setHeadBgImgName(String headBgImgName) {
        this.headBgImgName = headBgImgName;
    }

    public String getHeadBgColor() {
        return headBgColor;
    }

    public void setHeadBgColor(String headBgColor) {
        this.headBgColor = headBgColor;
    }

    public int getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(int colorScheme) {
        this.colorScheme = colorScheme;
    }

    public List<String> getCustomColors() {
        return customColors;
    }

    public void setCustomColors(List<String> customColors) {
        this.customColors = customColors;
    }
}
