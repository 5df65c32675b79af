/*
 * Builds and caches, per Device, a map from id to EntryBean covering the decision-directory-root
 * and every entry whose fullPath starts with it, filtered by that device's processor. The loader
 * fetches authorities sorted by sortIndex and builds a bean for each. It then fills each bean's
 * parent display names from its fullPath and its parent's device type from the bean map. refresh
 * reloads each device already cached. EntryTreeNodeCache builds its tree from get().
 */
package com.fr.decision.webservice.v10.entry.cache;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.cache.DecisionLoadingCache;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.impl.device.DeviceProcessor;
import com.fr.decision.webservice.impl.device.DeviceProcessorFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.guava.cache.CacheLoader;
import com.fr.third.guava.cache.LoadingCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 资源树缓存
 */
public class EntryTreeCache implements DecisionLoadingCache<Device, Map<String, EntryBean>> {

    /**
     * The only instance, since the constructor is private; getKey names the class.
     */
    public static final EntryTreeCache KEY = new EntryTreeCache();

    private EntryTreeCache() {

    }

    @Override
    public String getKey() {
        return EntryTreeCache.class.getName();
    }
    //每个device 缓存一份entry的数据
    private static final LoadingCache<Device, Map<String, EntryBean>> entryTreeCache = CacheBuilder.newBuilder().build(new CacheLoader<Device, Map<String, EntryBean>>() {

        @Override
        public Map<String, EntryBean> load(Device device) throws Exception {
            // The device filter is applied first, and then the restriction to the root and its
            // descendants is added on top.
            QueryCondition condition = getDeviceQueryCondition(device);
            condition.addRestriction(RestrictionFactory.or(new Restriction[]{
                    RestrictionFactory.startWith("fullPath", "decision-directory-root"),
                    RestrictionFactory.eq("id", "decision-directory-root")}));

            List<Authority> allEntry = AuthorityContext.getInstance().getAuthorityController().find(
                    condition.addSort("sortIndex"));
            // Authorities are kept by id apart from beans, because an authority whose builder
            // returns null can still supply a parent's display name.
            Map<String, Authority> allAuthMap = new ConcurrentHashMap<String, Authority>();
            Map<String, EntryBean> allEntryMap = new ConcurrentHashMap<String, EntryBean>();
            for (Authority authority : allEntry) {
                String id = authority.getId();
                allAuthMap.put(id, authority);
                EntryBean entryBean = EntryBeanBuilders.build(authority);
                if (entryBean != null){
                    allEntryMap.put(id, entryBean);
                }
            }
            // This runs as a second pass because a parent may sort after its child, so parents can
            // be looked up only once the whole map is filled.
            for (Map.Entry<String, EntryBean> entryBeanEntry: allEntryMap.entrySet()) {
                entryBeanEntry.getValue().setParentNames(getEntryParentPaths(entryBeanEntry.getKey(), allAuthMap));
                entryBeanEntry.getValue().setParentDeviceType(getParentDeviceType(entryBeanEntry.getKey(), allEntryMap));
            }
            // ConcurrentHashMap does not keep insertion order, so the sortIndex order from the
            // query is lost here.
            return allEntryMap;
        }
    });

    @Override
    //每个device的是一份缓存
    public Map<String, EntryBean> get(Device device) throws Exception {
        // Loads on the first request for a device and keeps the map until refresh; the cache is
        // built with no size or time limit.
        return entryTreeCache.get(device);
    }

    @Override
    public void refresh() {
        // Only devices already loaded are reloaded, and readers see the old map until the reload
        // finishes.
        Set<Device> keys = entryTreeCache.asMap().keySet();
        for (Device device: keys) {
            entryTreeCache.refresh(device);
        }
    }

    public List<EntryBean> getEntryBeans(Device device)throws Exception {
        // Copies the values into a new list in map iteration order, not sortIndex order.
        List<EntryBean> entryBeans = new ArrayList<EntryBean>();
        Map<String, EntryBean> allEntryBeanMap = get(device);
        for (Map.Entry<String, EntryBean> entry: allEntryBeanMap.entrySet()) {
            entryBeans.add(entry.getValue());
        }
        return entryBeans;
    }

    //获得过滤设备后的查询条件
    private static QueryCondition getDeviceQueryCondition(Device device) {
        // A null or unknown device, or one with no processor, gets an unfiltered condition.
        if (device == null || device == Device.unknown) {
            return QueryFactory.create();
        }
        DeviceProcessor deviceProcessor = DeviceProcessorFactory.getInstance().getDeviceProcessor(device);
        if (deviceProcessor == null) {
            return QueryFactory.create();
        } else {
            return deviceProcessor.createDeviceQueryCondition(QueryFactory.create());
        }
    }

    //获取所有父节点的名称
    private static String[] getEntryParentPaths(String entryId, Map<String, Authority> allEntryMap) throws Exception {
        Authority authority = allEntryMap.get(entryId);
        if (authority == null) {
            return null;
        }
        String fullPath = authority.getFullPath();
        if (fullPath == null) {
            return null;
        }

        // fullPath is a chain of ids joined by "-_-". The first element is skipped and each later
        // id becomes a display name, so "r-_-a-_-b" yields [name of a, name of b]. One unknown id
        // makes the whole result null.
        String[] parentPaths = fullPath.split("-_-");
        int parentLength = parentPaths.length;
        if (parentLength == 0) {
            return null;
        }
        String[] parentPathsRet = new String[parentLength -1];
        for (int i = 1; i < parentLength; i++) {
            Authority parentAuth = allEntryMap.get(parentPaths[i]);
            if (parentAuth == null) {
                return null;
            }
            parentPathsRet[i-1] = parentAuth.getDisplayName();
        }
        return parentPathsRet;
    }

    private static int getParentDeviceType(String id, Map<String, EntryBean> allEntryMap) throws Exception {
        EntryBean entryBean = allEntryMap.get(id);
        String parentId = entryBean.getpId();
        // Defaults to the all-devices type, which is kept when the bean has no parent id or the
        // parent has no bean.
        int parentDeviceType = new DeviceType().supportAll().toInteger();
        if (parentId == null) {
            return parentDeviceType;
        }
        EntryBean parentEntry = allEntryMap.get(entryBean.getpId());
        if (parentEntry != null) {
            parentDeviceType = parentEntry.getDeviceType();
        }
        return parentDeviceType;
    }
}
