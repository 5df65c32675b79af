package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 移动端启动页图片：手机和平板的图片 id
 */
public class LaunchImageBean extends BaseBean {

    private static final long serialVersionUID = 2416497838627908455L;

    private String phoneImg;
    private String padImg;

    public String getPhoneImg() {
        return phoneImg;
    }

    public void setPhoneImg(String phoneImg) {
        this.phoneImg = phoneImg;
    }

    public String getPadImg() {
        return padImg;
    }

    public void setPadImg(String padImg) {
        this.padImg = padImg;
    }
}
