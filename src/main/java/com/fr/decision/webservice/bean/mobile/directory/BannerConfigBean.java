package com.fr.decision.webservice.bean.mobile.directory;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 移动端目录的轮播图设置
 */
public class BannerConfigBean extends BaseBean {

    private static final long serialVersionUID = 2022881898826877138L;

    private boolean show;
    private int slideTime;
    private List<BannerBean> banners;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getSlideTime() {
        return slideTime;
    }

    public void setSlideTime(int slideTime) {
        this.slideTime = slideTime;
    }

    public List<BannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }
}
