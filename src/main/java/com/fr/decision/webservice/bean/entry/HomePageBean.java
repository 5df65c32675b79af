package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.HomePageExpandRecord;

/**
 * 主页：各终端的主页地址(或目录节点 id)
 */
public class HomePageBean extends EntryBean {

    private static final long serialVersionUID = -3234842638841146170L;

    private int homePageType;
    private String pcHomePage;
    private String mobileHomePage;
    private String padHomePage;
    private String pcHomePageText;
    private String mobileHomePageText;
    private String padHomePageText;

    public HomePageBean() {
    }

    public HomePageBean(Authority authority) {
        super(authority);
        if (authority.getExpandDataRecord() instanceof HomePageExpandRecord) {
            HomePageExpandRecord record = (HomePageExpandRecord) authority.getExpandDataRecord();
            HomePageType type = record.getType();
            if (type != null) {
                this.homePageType = type.toInteger();
            }
            this.pcHomePage = record.getPcHomePage();
            this.mobileHomePage = record.getMobileHomePage();
            this.padHomePage = record.getPadHomePage();
        }
    }

    public int getHomePageType() {
        return homePageType;
    }

    public void setHomePageType(int homePageType) {
        this.homePageType = homePageType;
    }

    public String getPcHomePage() {
        return pcHomePage;
    }

    public void setPcHomePage(String pcHomePage) {
        this.pcHomePage = pcHomePage;
    }

    public String getMobileHomePage() {
        return mobileHomePage;
    }

    public void setMobileHomePage(String mobileHomePage) {
        this.mobileHomePage = mobileHomePage;
    }

    public String getPadHomePage() {
        return padHomePage;
    }

    public void setPadHomePage(String padHomePage) {
        this.padHomePage = padHomePage;
    }

    public String getPcHomePageText() {
        return pcHomePageText;
    }

    public void setPcHomePageText(String pcHomePageText) {
        this.pcHomePageText = pcHomePageText;
    }

    public String getMobileHomePageText() {
        return mobileHomePageText;
    }

    public void setMobileHomePageText(String mobileHomePageText) {
        this.mobileHomePageText = mobileHomePageText;
    }

    public String getPadHomePageText() {
        return padHomePageText;
    }

    public void setPadHomePageText(String padHomePageText) {
        this.padHomePageText = padHomePageText;
    }
}
