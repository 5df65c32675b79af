package com.fr.decision.webservice.bean.plugin.store;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 插件商城资源在本工程中的状态
 */
public class ProjectInfoBean extends BaseBean {

    private static final long serialVersionUID = 8210545018395446624L;

    // 商城资源需要的操作（安装、更新）的国际化key，为空时不需要操作
    private String shopOption;

    public String getShopOption() {
        return shopOption;
    }

    public void setShopOption(String shopOption) {
        this.shopOption = shopOption;
    }
}
