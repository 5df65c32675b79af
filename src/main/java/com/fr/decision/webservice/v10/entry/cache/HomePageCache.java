/*
 * Caches a list of EntryBeans for the home page root and its direct children, sorted by sortIndex.
 * The loader ignores its key, so every key caches the same query result. getHomePages uses the key
 * "homePage", and getHomePages(text) filters that list by substring. HomePageNodeCache builds its
 * tree through get().
 */
package com.fr.decision.webservice.v10.entry.cache;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.cache.DecisionLoadingCache;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.guava.cache.CacheLoader;
import com.fr.third.guava.cache.LoadingCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 首页缓存
 */
public class HomePageCache implements DecisionLoadingCache<String, List<EntryBean>> {

    public static final HomePageCache KEY = new HomePageCache();

    private HomePageCache() {
    }

    @Override
    public String getKey() {
        return HomePageCache.class.getName();
    }

    private static final String DEFAULT_KEY = "homePage";

    private static final LoadingCache<String, List<EntryBean>> homepageCache =
            CacheBuilder.newBuilder().build(new CacheLoader<String, List<EntryBean>>() {

                @Override
                public List<EntryBean> load(String key) throws Exception {
                    // 获取所有首页
                    QueryCondition queryCondition = QueryFactory.create().addSort("sortIndex").addRestriction(
                            RestrictionFactory.or(new Restriction[]{
                                    RestrictionFactory.eq("parentId", "decision-homepage-root"),
                                    RestrictionFactory.eq("id", "decision-homepage-root")}));
                    List<Authority> homePagesAuthList = AuthorityContext.getInstance().getAuthorityController().
                            find(queryCondition);
                    List<EntryBean> homepages = new ArrayList<EntryBean>();
                    for (Authority auth : homePagesAuthList) {
                        // Authorities for which no bean is built are dropped.
                        EntryBean entryBean = EntryBeanBuilders.build(auth);
                        if (entryBean != null) {
                            homepages.add(entryBean);
                        }
                    }
                    return homepages;
                }
            });

    @Override
    public List<EntryBean> get(String key) throws Exception {
        return homepageCache.get(key);
    }

    @Override
    public void refresh() {
        // Reloads every key loaded so far, including keys that HomePageNodeCache passes in.
        Set<String> keys = homepageCache.asMap().keySet();
        for (String key : keys) {
            homepageCache.refresh(key);
        }
    }

    public List<EntryBean> getHomePages() throws Exception {
        return get(DEFAULT_KEY);
    }

    public List<EntryBean> getHomePages(String text) throws Exception {
        List<EntryBean> homepages = getHomePages();
        // Null or empty text returns the cached list itself, not a copy.
        if (StringUtils.isEmpty(text)) {
            return homepages;
        }
        List<EntryBean> homepagesResult = new ArrayList<EntryBean>();
        for (EntryBean bean : homepages) {
            // Case-sensitive substring match: "sales" matches "Q1 sales" but not "Sales".
            if (bean.getText().contains(text)) {
                homepagesResult.add(bean);
            }
        }
        return homepagesResult;
    }
}
