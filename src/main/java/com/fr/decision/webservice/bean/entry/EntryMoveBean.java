package com.fr.decision.webservice.bean.entry;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 移动目录节点：把节点移到目标目录下、某个节点之后
 */
public class EntryMoveBean extends BaseBean implements EntryChecker {

    private static final long serialVersionUID = 4293347347301405942L;

    private String targetId;
    private String prevId;
    private String[] moveEntryIds;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getPrevId() {
        return prevId;
    }

    public void setPrevId(String prevId) {
        this.prevId = prevId;
    }

    public String[] getMoveEntryIds() {
        return moveEntryIds;
    }

    public void setMoveEntryIds(String[] moveEntryIds) {
        this.moveEntryIds = moveEntryIds;
    }

    /**
     * 检查被移动的节点和目标目录
     */
    @Override
    public List<String> createEntryCheckerIds() {
        List<String> ids = new ArrayList<String>();
        if (moveEntryIds != null) {
            ids.addAll(Arrays.asList(moveEntryIds));
        }
        if (StringUtils.isNotEmpty(targetId)) {
            ids.add(targetId);
        }
        return ids;
    }
}
