package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.base.converter.HomePageTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 首页条目的扩展表, ID与首页条目的ID相同
 */
@Entity
@Table(name = "fine_homepage_expand")
public class HomePageExpandAuthorityObjectEntity extends BaseEntity {
    @Column(name = "type")
    @Convert(converter = HomePageTypeConverter.class)
    private HomePageType type = null;

    @Column(name = "pcHomePage", length = 65536)
    private String pcHomePage = null;

    @Column(name = "iPadHomePage", length = 65536)
    private String iPadHomePage = null;

    @Column(name = "iPhoneHomePage", length = 65536)
    private String iPhoneHomePage = null;

    @Column(name = "androidPadHomePage", length = 65536)
    private String androidPadHomePage = null;

    @Column(name = "androidPhoneHomePage", length = 65536)
    private String androidPhoneHomePage = null;

    public HomePageExpandAuthorityObjectEntity id(String id) {
        setId(id);
        return this;
    }

    public HomePageType getType() {
        return type;
    }

    public void setType(HomePageType type) {
        this.type = type;
    }

    public HomePageExpandAuthorityObjectEntity type(HomePageType type) {
        setType(type);
        return this;
    }

    public String getPcHomePage() {
        return pcHomePage;
    }

    public void setPcHomePage(String pcHomePage) {
        this.pcHomePage = pcHomePage;
    }

    public HomePageExpandAuthorityObjectEntity pcHomePage(String pcHomePage) {
        setPcHomePage(pcHomePage);
        return this;
    }

    public String getiPadHomePage() {
        return iPadHomePage;
    }

    public void setiPadHomePage(String iPadHomePage) {
        this.iPadHomePage = iPadHomePage;
    }

    public HomePageExpandAuthorityObjectEntity iPadHomePage(String iPadHomePage) {
        setiPadHomePage(iPadHomePage);
        return this;
    }

    public String getiPhoneHomePage() {
        return iPhoneHomePage;
    }

    public void setiPhoneHomePage(String iPhoneHomePage) {
        this.iPhoneHomePage = iPhoneHomePage;
    }

    public HomePageExpandAuthorityObjectEntity iPhoneHomePage(String iPhoneHomePage) {
        setiPhoneHomePage(iPhoneHomePage);
        return this;
    }

    public String getAndroidPadHomePage() {
        return androidPadHomePage;
    }

    public void setAndroidPadHomePage(String androidPadHomePage) {
        this.androidPadHomePage = androidPadHomePage;
    }

    public HomePageExpandAuthorityObjectEntity androidPadHomePage(String androidPadHomePage) {
        setAndroidPadHomePage(androidPadHomePage);
        return this;
    }

    public String getAndroidPhoneHomePage() {
        return androidPhoneHomePage;
    }

    public void setAndroidPhoneHomePage(String androidPhoneHomePage) {
        this.androidPhoneHomePage = androidPhoneHomePage;
    }

    public HomePageExpandAuthorityObjectEntity androidPhoneHomePage(String androidPhoneHomePage) {
        setAndroidPhoneHomePage(androidPhoneHomePage);
        return this;
    }
}
