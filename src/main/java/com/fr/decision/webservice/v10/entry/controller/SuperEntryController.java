/*
 * Answers entry-tree queries as if every authority were granted. doesUserHasEntityAuth always
 * returns true, and apart from the paged keyword search, which hands userId to the inherited
 * matchEntries, no method narrows its results by userId or AuthorityType. Children and searches go
 * to the authority controller from AuthorityContext, and the Authority nodes it returns become
 * EntryBeans through EntryBeanBuilders. Full trees and home pages come from EntryTreeCache and
 * HomePageCache. Several overloads forward to another method here and drop their extra arguments.
 */
package com.fr.decision.webservice.v10.entry.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageCache;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SuperEntryController extends AbstractEntryController {

    /**
     * The only instance, since the constructor is private; callers reach the controller through
     * this field.
     */
    public static final SuperEntryController KEY = new SuperEntryController();

    private SuperEntryController(){

    }

    @Override
    public boolean doesUserHasEntityAuth(String userId, String entityId, AuthorityType authority) throws Exception {
        return true;
    }


    @Override
    public List<EntryBean> getRoots(String userId) throws Exception {
        // Two fixed roots in this order: the home-page root first, then the directory root, both
        // built by inherited methods.
        List<EntryBean> rootList = new ArrayList<EntryBean>();
        rootList.add(getHomepageRoot());
        rootList.add(getDirectoryRoot());

        return rootList;
    }

    @Override
    public List<EntryBean> getEntries(String userId, Device device, String directoryId) throws Exception {
        // The device narrows which children are returned, and sorting by sortIndex keeps siblings
        // in their configured order. Conversion goes through getEntryTreeNodes, which drops nodes
        // the builder cannot convert.
        QueryCondition qc = getDeviceQueryCondition(device);
        return getEntryTreeNodes(AuthorityContext.getInstance().getAuthorityController()
                .findChildren(directoryId, qc.addSort("sortIndex")));
    }

    @Override
    public List<EntryBean> getEntryTree(String userId, Device device) throws Exception {
        // The whole tree for the device is served from EntryTreeCache rather than by a fresh
        // authority query, so userId is not consulted.
        return EntryTreeCache.KEY.getEntryBeans(device);
    }

    @Override
    public List<EntryBean> getEntries(String userId, String directoryId, AuthorityType authority) throws Exception {
        // Passes a null device into the device-aware overload, so the result depends on how
        // getDeviceQueryCondition treats null.
        return getEntries(userId, null, directoryId);
    }

    @Override
    public List<EntryBean> searchEntryTree(String userId, String keyword) throws Exception {
        // Keyword search over the whole authority tree. Every matched node is marked open so a
        // client can show it expanded, and the list is then reordered by the inherited
        // sortByIndex.
        List<Authority> nodes = AuthorityContext.getInstance().getAuthorityController()
                .findAuthorityTree(createEntryTreeQueryCondition(keyword));
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority node : nodes) {
            EntryBean bean = EntryBeanBuilders.build(node);
            bean.setOpen(true);
            entryBeanList.add(bean);
        }
        sortByIndex(entryBeanList);
        return entryBeanList;
    }

    @Override
    public List<EntryBean> getChildEntryByPrivilegeAndEntryType(String userId, String directoryId, AuthorityType authority, int expandType) throws Exception {
        List<Authority> nodes = AuthorityContext.getInstance().getAuthorityController()
                .findChildren(directoryId, QueryFactory.create().addSort("sortIndex").addRestriction(RestrictionFactory.eq("expandType", expandType)));
        return getEntryTreeNodes(nodes);
    }

    @Override
    public List<EntryBean> getEntryTreeByEntryType(String userId, int expandType) throws Exception {
        List<Authority> nodes = AuthorityContext.getInstance().getAuthorityController()
                .findAuthorityTree(QueryFactory.create().addSort("sortIndex").addRestriction(RestrictionFactory.eq("expandType", expandType)));
        return getEntryTreeNodes(nodes);
    }

    @Override
    public List<EntryBean> searchEntryList(String userId, Device device, String keyword, int topCount) throws Exception {
        return getEntryTreeNodes(AuthorityContext.getInstance().getAuthorityController().find(createEntryListQueryCondition(device, keyword, topCount)));
    }

    @Override
    public List<EntryBean> searchDirectoryEntryTree(String userId, String keyword) throws Exception {
        // Unlike searchEntryTree, the results are not re-sorted here, so they keep the order the
        // authority controller returns.
        List<Authority> nodes = AuthorityContext.getInstance().getAuthorityController()
                .findAuthorityTree(createDirectoryQueryCondition(keyword));
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority node : nodes) {
            EntryBean bean = EntryBeanBuilders.build(node);
            bean.setOpen(true);
            entryBeanList.add(bean);
        }
        return entryBeanList;
    }

    @Override
    public List<EntryBean> searchDirectoryEntryTreeByPrivilege(String userId, String keyword, AuthorityType authority) throws Exception {
        return searchDirectoryEntryTree(userId, keyword);
    }

    @Override
    public List<EntryBean> getAllEntries(String userId, Device device) throws Exception {
        // Only mobile devices are accepted; any other device fails with
        // UnsupportedOperationException naming the device. The mobile case then ignores the device
        // and reads the cache entry for Device.unknown.
        if (!device.isMobile()) {
            throw new UnsupportedOperationException("get-all-entries operation is unsupported by device " + device.getName());
        }

        return getAllEntries(userId);
    }

    @Override
    public List<EntryBean> getAllEntries(String userId) throws Exception {
        return getEntryTree(userId, Device.unknown);
    }

    @Override
    public List<EntryBean> getAllHomePages(String userId) throws Exception {
        return new ArrayList<EntryBean>(HomePageCache.KEY.getHomePages());
    }

    @Override
    public List<EntryBean> getHomePages(String userId, String keyword) throws Exception {
        List<EntryBean> homePageRoots = new ArrayList<EntryBean>();
        for(EntryBean entryBean : HomePageCache.KEY.getHomePages(keyword)){
            // Keeps only top-level home pages, those whose parent id is the home-page root, so
            // nested pages that match the keyword are left out.
            if(StringUtils.equals(entryBean.getpId(), "decision-homepage-root")){
                homePageRoots.add(entryBean);
            }
        }

        return homePageRoots;
    }

    @Override
    public List<EntryBean> getHomePages(String userId, String keyword, AuthorityType authority) throws Exception {
        return getHomePages(userId, keyword);
    }

    @Override
    public List<EntryBean> getEntries(String userId, Device device, String keyword, AuthorityType authority) throws Exception {
        return getEntries(keyword, device);
    }

    @Override
    public DataList<EntryBean> getEntries(String userId, String keyword, int start, int count) throws Exception {
        return matchEntries(userId, keyword, start, count);
    }

    private List<EntryBean> getEntries(String keyword, Device device) throws Exception {
        List<EntryBean> matchEntryBeans = new ArrayList<EntryBean>();
        // Scans every cached bean for the device and keeps those whose text contains the keyword,
        // in the iteration order of the cache's values.
        Collection<EntryBean> allEntryBeans = EntryTreeCache.KEY.get(device).values();
        for (EntryBean entryBean : allEntryBeans) {
            if (StringUtils.contains(entryBean.getText(), keyword)) {
                matchEntryBeans.add(entryBean);
            }
        }
        return matchEntryBeans;
    }

    private List<EntryBean> getEntryTreeNodes(List<Authority> authorities) {
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority authority : authorities) {
            EntryBean entryBean = EntryBeanBuilders.build(authority);
            // The builder can return null for an authority; such entries are skipped so the list
            // holds no null elements.
            if (entryBean != null) {
                entryBeanList.add(entryBean);
            }
        }
        return entryBeanList;
    }

}
