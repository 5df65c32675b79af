/*
 * Bean holding a single productPlan flag, false until it is set; its getter uses the get prefix
 * even though it returns a boolean.
 */
package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;

public class ProductPlanBean extends BaseBean {
    private static final long serialVersionUID = -3213381535205633138L;
    private boolean productPlan;

    public boolean getProductPlan() {
        return productPlan;
    }

    public void setProductPlan(boolean productPlan) {
        this.productPlan = productPlan;
    }
}
