/*
 * Builds and caches, per Device, a tree of id-only AuthorityTreeNodes rooted at
 * decision-directory-root, linked by each bean's parent id from EntryTreeCache. A reload reads
 * whatever EntryTreeCache holds at that moment, so this tree picks up new entries only after
 * EntryTreeCache itself has been refreshed. refresh reloads each device already cached here.
 */
package com.fr.decision.webservice.v10.entry.cache;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.cache.DecisionLoadingCache;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.guava.cache.CacheLoader;
import com.fr.third.guava.cache.LoadingCache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 资源树缓存
 */
public class EntryTreeNodeCache implements DecisionLoadingCache<Device, AuthorityTreeNode> {

    public static final EntryTreeNodeCache KEY = new EntryTreeNodeCache();

    private EntryTreeNodeCache() {
    }

    @Override
    public String getKey() {
        return EntryTreeNodeCache.class.getName();
    }

    //每个device 缓存一份node的数据
    private static final LoadingCache<Device, AuthorityTreeNode> authorityTreeNodeCache =
            CacheBuilder.newBuilder().build(new CacheLoader<Device, AuthorityTreeNode>() {

                @Override
                public AuthorityTreeNode load(Device device) throws Exception {
                    // The root is registered in nodeCache so that entries whose parent id is the
                    // root attach to it.
                    AuthorityTreeNode rootNode = new AuthorityTreeNode("decision-directory-root");
                    // 获取所有权限节点
                    Map<String, EntryBean> allEntryBeanMap = EntryTreeCache.KEY.get(device);
                    Map<String, AuthorityTreeNode> nodeCache = new ConcurrentHashMap<String, AuthorityTreeNode>();

                    AuthorityTreeNode currNode;
                    nodeCache.put(rootNode.getId(), rootNode);
                    for (Map.Entry<String, EntryBean> entry : allEntryBeanMap.entrySet()) {
                        EntryBean curEntryBean = entry.getValue();
                        String currNodeId = curEntryBean.getId();
                        String parentId = curEntryBean.getpId();
                        // A node may already exist as a placeholder created for an earlier child;
                        // reusing it keeps those children attached.
                        currNode = nodeCache.get(currNodeId);
                        if (currNode == null) {
                            currNode = new AuthorityTreeNode(currNodeId);
                            nodeCache.put(currNodeId, currNode);
                        }
                        // Entries with an empty parent id stay unattached. A missing parent gets a
                        // placeholder that joins the tree only if that parent appears later as an
                        // entry; otherwise its subtree cannot be reached from the root.
                        if (StringUtils.isNotEmpty(parentId)) {
                            AuthorityTreeNode parentNode = nodeCache.get(parentId);
                            if (parentNode != null) {
                                parentNode.addChild(currNode);
                            } else {
                                parentNode = new AuthorityTreeNode(parentId);
                                parentNode.addChild(currNode);
                                nodeCache.put(parentId, parentNode);
                            }
                        }
                    }
                    // Only nodes reachable from the root are returned, and nodeCache is discarded.
                    return rootNode;
                }
            });

    @Override
    //每个device的是一份缓存
    public AuthorityTreeNode get(Device device) throws Exception {
        return authorityTreeNodeCache.get(device);
    }

    @Override
    public void refresh() {
        Set<Device> keys = authorityTreeNodeCache.asMap().keySet();
        for (Device device : keys) {
            authorityTreeNodeCache.refresh(device);
        }
    }
}
