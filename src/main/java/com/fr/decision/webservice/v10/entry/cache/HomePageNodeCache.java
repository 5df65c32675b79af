/*
 * Builds a one-level tree: a decision-homepage-root node with one id-only child per home page
 * whose parent id is that root. It passes its own key to HomePageCache, so getHomePageNode loads
 * "homePageNode" there, separate from the "homePage" entry. refresh reloads only this cache's
 * keys, not HomePageCache.
 */
package com.fr.decision.webservice.v10.entry.cache;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.cache.DecisionLoadingCache;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.guava.cache.CacheLoader;
import com.fr.third.guava.cache.LoadingCache;

import java.util.List;
import java.util.Set;

/**
 * 首页树缓存
 */
public class HomePageNodeCache implements DecisionLoadingCache<String, AuthorityTreeNode> {

    public static final HomePageNodeCache KEY = new HomePageNodeCache();

    private HomePageNodeCache() {

    }

    @Override
    public String getKey() {
        return HomePageNodeCache.class.getName();
    }

    private static final String DEFAULT_KEY = "homePageNode";
    //只需要缓存一份
    private static final LoadingCache<String, AuthorityTreeNode> homePageNodeCache =
            CacheBuilder.newBuilder().build(new CacheLoader<String, AuthorityTreeNode>() {

                @Override
                public AuthorityTreeNode load(String key) throws Exception {
                    // Passing the key through gives HomePageCache its own entry under this key.
                    List<EntryBean> homePages = HomePageCache.KEY.get(key);
                    //该处只加载第二层，即直属于首页root的节点。
                    AuthorityTreeNode rootNode = new AuthorityTreeNode("decision-homepage-root");
                    for (EntryBean bean : homePages) {
                        // Only beans whose parent id is the home page root become children, and
                        // they are added without children of their own.
                        if ("decision-homepage-root".equals(bean.getpId())) {
                            rootNode.addChild(new AuthorityTreeNode(bean.getId()));
                        }
                    }
                    return rootNode;
                }
            });

    @Override
    public AuthorityTreeNode get(String key) throws Exception {
        return homePageNodeCache.get(key);
    }

    @Override
    public void refresh() {
        Set<String> keys = homePageNodeCache.asMap().keySet();
        for (String key : keys) {
            homePageNodeCache.refresh(key);
        }
    }

    public AuthorityTreeNode getHomePageNode() throws Exception {
        return get(DEFAULT_KEY);
    }
}
