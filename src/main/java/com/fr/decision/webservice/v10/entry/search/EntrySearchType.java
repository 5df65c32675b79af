package com.fr.decision.webservice.v10.entry.search;

import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.stable.web.Device;

import java.util.List;

/**
 * 目录节点搜索：在用户有权限、当前设备支持的节点里按名称搜索
 */
public class EntrySearchType extends BaseEntrySearchType {
    private static final long serialVersionUID = 3075128733419212466L;

    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public List<EntryBean> searchEntryList(String currentUserId, Device device, String keyword) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId)
                .searchEntryList(currentUserId, device, keyword, SEARCH_RESULT_MAX);
    }
}
