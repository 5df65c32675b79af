package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.stable.db.data.BaseDataRecord;

/**
 * 首页条目的扩展记录: 首页类型及电脑, 平板, 手机上的首页
 */
public class HomePageExpandRecord extends BaseDataRecord {
    private HomePageType type = null;

    private String pcHomePage = null;

    private String iPadHomePage = null;

    private String iPhoneHomePage = null;

    private String androidPadHomePage = null;

    private String androidPhoneHomePage = null;

    public HomePageExpandRecord() {
    }

    public HomePageExpandRecord id(String id) {
        this.setId(id);
        return this;
    }

    public HomePageType getType() {
        return type;
    }

    public void setType(HomePageType type) {
        this.type = type;
    }

    public HomePageExpandRecord type(HomePageType type) {
        this.setType(type);
        return this;
    }

    public String getPcHomePage() {
        return pcHomePage;
    }

    public void setPcHomePage(String pcHomePage) {
        this.pcHomePage = pcHomePage;
    }

    public HomePageExpandRecord pcHomePage(String pcHomePage) {
        this.setPcHomePage(pcHomePage);
        return this;
    }

    public String getiPadHomePage() {
        return iPadHomePage;
    }

    public HomePageExpandRecord iPadHomePage(String iPadHomePage) {
        this.iPadHomePage = iPadHomePage;
        return this;
    }

    public String getiPhoneHomePage() {
        return iPhoneHomePage;
    }

    public HomePageExpandRecord iPhoneHomePage(String iPhoneHomePage) {
        this.iPhoneHomePage = iPhoneHomePage;
        return this;
    }

    public String getAndroidPadHomePage() {
        return androidPadHomePage;
    }

    public HomePageExpandRecord androidPadHomePage(String androidPadHomePage) {
        this.androidPadHomePage = androidPadHomePage;
        return this;
    }

    public String getAndroidPhoneHomePage() {
        return androidPhoneHomePage;
    }

    public HomePageExpandRecord androidPhoneHomePage(String androidPhoneHomePage) {
        this.androidPhoneHomePage = androidPhoneHomePage;
        return this;
    }

    /**
     * 手机首页, 同时用于iPhone和安卓手机
     */
    public String getMobileHomePage() {
        return iPhoneHomePage;
    }

    public void setMobileHomePage(String mobileHomePage) {
        this.iPhoneHomePage = mobileHomePage;
        this.androidPhoneHomePage = mobileHomePage;
    }

    public HomePageExpandRecord mobileHomePage(String mobileHomePage) {
        this.setMobileHomePage(mobileHomePage);
        return this;
    }

    /**
     * 平板首页, 同时用于iPad和安卓平板
     */
    public String getPadHomePage() {
        return iPadHomePage;
    }

    public void setPadHomePage(String padHomePage) {
        this.iPadHomePage = padHomePage;
        this.androidPadHomePage = padHomePage;
    }

    public HomePageExpandRecord padHomePage(String padHomePage) {
        this.setPadHomePage(padHomePage);
        return this;
    }

    @Override
    public String toString() {
        return "HomePageExpandRecord{" +
                "id='" + getId() + '\'' +
                ", type=" + type +
                ", pcHomePage='" + pcHomePage + '\'' +
                ", iPadHomePage='" + iPadHomePage + '\'' +
                ", iPhoneHomePage='" + iPhoneHomePage + '\'' +
                ", androidPadHomePage='" + androidPadHomePage + '\'' +
                ", androidPhoneHomePage='" + androidPhoneHomePage + '\'' +
                '}';
    }
}
