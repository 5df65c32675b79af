package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 按条件清空(或全选)用户：关键字和部门职位
 */
public class UserClearSelectAllBean extends BaseBean {

    private static final long serialVersionUID = 213697413435891297L;

    private String keyword;
    private String[] depPostIds;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String[] getDepPostIds() {
        return depPostIds;
    }

    public void setDepPostIds(String[] depPostIds) {
        this.depPostIds = depPostIds;
    }
}
