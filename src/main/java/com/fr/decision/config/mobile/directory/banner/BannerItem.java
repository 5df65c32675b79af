/*
 * Stores one carousel entry: a title, a link, and a name and an id for both a phone image and a
 * pad image, each in a Conf holder that defaults to an empty string. The two image id getters pass
 * the stored id to AttachUtil.checkImage, together with a directory from MobileUtil.getFileDir,
 * before returning it. The other accessors only read or write their holder.
 */
package com.fr.decision.config.mobile.directory.banner;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.decision.base.util.AttachUtil;
import com.fr.decision.mobile.MobileUtil;

/**
 * 轮播图项
 */
public class BannerItem extends UniqueKey {

    private static final long serialVersionUID = 2941723395563333669L;

    private Conf<String> title = Holders.simple("");
    private Conf<String> mobileImgName = Holders.simple("");
    private Conf<String> mobileImgId = Holders.simple("");
    private Conf<String> padImgName = Holders.simple("");
    private Conf<String> padImgId = Holders.simple("");
    private Conf<String> link = Holders.simple("");

    public String getTitle() {
        return title.get();
    }

    public void setTitle(String title) {
        this.title.set(title);
    }

    public String getMobileImgName() {
        return mobileImgName.get();
    }

    public void setMobileImgName(String mobileImgName) {
        this.mobileImgName.set(mobileImgName);
    }

    public String getMobileImgId() {
        // The id is passed as both the first and the last argument, with the banner_img/phone
        // directory between them; the value returned is the stored id as read.
        String id = this.mobileImgId.get();
        AttachUtil.checkImage(id, MobileUtil.getFileDir("banner_img/phone"), id);
        return id;
    }

    public void setMobileImgId(String mobileImgId) {
        this.mobileImgId.set(mobileImgId);
    }

    public String getPadImgName() {
        return padImgName.get();
    }

    public void setPadImgName(String padImgName) {
        this.padImgName.set(padImgName);
    }

    public String getPadImgId() {
        // Same check as getMobileImgId, but against the banner_img/pad directory.
        String id = this.padImgId.get();
        AttachUtil.checkImage(id, MobileUtil.getFileDir("banner_img/pad"), id);
        return id;
    }

    public void setPadImgId(String padImgId) {
        this.padImgId.set(padImgId);
    }

    public String getLink() {
        return link.get();
    }

    public void setLink(String link) {
        this.link.set(link);
    }
}
