/*
 * Carries one banner entry: its id, title and link, plus a name and an id for each of two images,
 * one for mobile and one for pad; unlike the other beans here it does not extend BaseBean.
 */
package com.fr.decision.webservice.bean.mobile.directory;

public class BannerBean {
    private String id;
    private String title;
    /**
     * The mobile and pad image pairs are stored independently, so setting one pair leaves the
     * other untouched and possibly null.
     */
    private String mobileImgName;
    private String mobileImgId;
    private String padImgName;
    private String padImgId;
    /**
     * Stored as a plain string with no checking of its form.
     */
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobileImgName() {
        return mobileImgName;
    }

    public void setMobileImgName(String mobileImgName) {
        this.mobileImgName = mobileImgName;
    }

    public String getMobileImgId() {
        return mobileImgId;
    }

    public void setMobileImgId(String mobileImgId) {
        this.mobileImgId = mobileImgId;
    }

    public String getPadImgName() {
        return padImgName;
    }

    public void setPadImgName(String padImgName) {
        this.padImgName = padImgName;
    }

    public String getPadImgId() {
        return padImgId;
    }

    public void setPadImgId(String padImgId) {
        this.padImgId = padImgId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
