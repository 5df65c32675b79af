package com.fr.decision.authority.base;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 简单树模型, 仅包含权限相关属性, 可自行扩展.
 */
public class AuthorityTreeNode {

    private String id = null;// Record unique identity.
    private String pid = null;// Record unique identity of the parent node.
    private AuthorityValue value = AuthorityValue.NONE;// authority type
    private Set<String> allIdSet = null;
    private Map<String, AuthorityTreeNode> allNodeMap = null;

    private List<AuthorityTreeNode> children = new ArrayList<AuthorityTreeNode>();

    public AuthorityTreeNode(String originId) {
        this.id = createId(originId);
    }

    public String createId(String originId) {
        return originId;
    }

    public String getOriginalId() {
        return id;
    }

    public Set<String> getAllNodeIdSet() {
        if (allIdSet != null) {
            return allIdSet;
        }
        allIdSet = new CopyOnWriteArraySet<String>();
        allIdSet.add(id);
        for (AuthorityTreeNode authorityTreeNode : children) {
            allIdSet.add(authorityTreeNode.getId());
            allIdSet.addAll(authorityTreeNode.getAllNodeIdSet());
        }
        return allIdSet;
    }

    public Map<String, AuthorityTreeNode> getAllNodeMapWithCache() {
        if (allNodeMap != null) {
            return allNodeMap;
        }
        allNodeMap = new ConcurrentHashMap<String, AuthorityTreeNode>();
        allNodeMap.put(id, this);
        for (AuthorityTreeNode authorityTreeNode : children) {
            allNodeMap.put(authorityTreeNode.getId(), authorityTreeNode);
            allNodeMap.putAll(authorityTreeNode.getAllNodeMap());
        }
        return allNodeMap;
    }

    private Map<String, AuthorityTreeNode> getAllNodeMap() {
        Map<String, AuthorityTreeNode> result = new ConcurrentHashMap<String, AuthorityTreeNode>();
        result.put(id, this);
        for (AuthorityTreeNode authorityTreeNode : children) {
            result.put(authorityTreeNode.getId(), authorityTreeNode);
            result.putAll(authorityTreeNode.getAllNodeMap());
        }
        return result;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public AuthorityValue getValue() {
        return this.value;
    }

    public void setValue(AuthorityValue value) {
        this.value = value;
    }

    public List<AuthorityTreeNode> getChildren() {
        return this.children;
    }

    public void addChild(AuthorityTreeNode authorityTreeNode) {
        authorityTreeNode.setPid(this.id);
        this.children.add(authorityTreeNode);
    }

    public AuthorityTreeNode getById(String id) {
        Map<String, AuthorityTreeNode> allMap = this.getAllNodeMapWithCache();
        for (Map.Entry<String, AuthorityTreeNode> node : allMap.entrySet()) {
            if (ComparatorUtils.equals(node.getValue().getOriginalId(), id)) {
                return node.getValue();
            }
        }
        return null;
    }
}
