/*
 * Bean wrapping the text icon settings in a TextIconBean, which stays null until it is set.
 */
package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;

public class WidgetIconConfigBean extends BaseBean {
    private TextIconBean text;

    public TextIconBean getText() {
        return text;
    }

    public void setText(TextIconBean textIconBean) {
        text = textIconBean;
    }
}
