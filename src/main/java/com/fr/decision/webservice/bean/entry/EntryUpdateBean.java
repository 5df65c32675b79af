package com.fr.decision.webservice.bean.entry;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 批量删除目录节点
 */
public class EntryUpdateBean extends BaseBean implements EntryChecker {

    private static final long serialVersionUID = -3126440451465650762L;

    private String[] removeEntryIds;

    public String[] getRemoveEntryIds() {
        return removeEntryIds;
    }

    public void setRemoveEntryIds(String[] removeEntryIds) {
        this.removeEntryIds = removeEntryIds;
    }

    /**
     * 检查要删除的节点
     */
    @Override
    public List<String> createEntryCheckerIds() {
        List<String> ids = new ArrayList<String>();
        if (removeEntryIds != null) {
            ids.addAll(Arrays.asList(removeEntryIds));
        }
        return ids;
    }
}
