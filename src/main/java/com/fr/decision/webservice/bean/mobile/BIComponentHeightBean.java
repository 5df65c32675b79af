/*
 * Bean carrying the component height setting as a string rather than a number; it stays null until
 * it is set.
 */
package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;

public class BIComponentHeightBean extends BaseBean {

    private static final long serialVersionUID = -911551655204665776L;

    private String biComponentHeight;

    public String getBiComponentHeight() {
        return biComponentHeight;
    }

    public void setBiComponentHeight(String biComponentHeight) {
        this.biComponentHeight = biComponentHeight;
    }
}
