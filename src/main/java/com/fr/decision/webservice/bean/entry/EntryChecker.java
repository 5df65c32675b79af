package com.fr.decision.webservice.bean.entry;

import java.util.List;

/**
 * 请求体中需要检查管理权限的目录节点
 */
public interface EntryChecker {

    /**
     * @return 需要检查权限的目录节点 id
     */
    List<String> createEntryCheckerIds();
}
