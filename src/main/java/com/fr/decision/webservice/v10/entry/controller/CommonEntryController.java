/*
 * Answers entry and homepage queries for a user from a single shared instance. Most methods
 * combine per-device caches with the authority controller: the node caches give a root that the
 * controller turns into the set of ids the user may access, and the bean caches map those ids to
 * prebuilt EntryBeans. Other methods fetch Authority records directly and convert them to beans
 * with privilege details, always sorted by sortIndex. Global settings gate several calls: grade
 * authority must be on for the authority-typed listings, and when edit-report authority is off,
 * edit requests are answered as view requests with edit details rejected.
 */
package com.fr.decision.webservice.v10.entry.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.EditAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authorize.AuthorizeAttr;
import com.fr.decision.config.FSConfig;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeCache;
import com.fr.decision.webservice.v10.entry.cache.EntryTreeNodeCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageCache;
import com.fr.decision.webservice.v10.entry.cache.HomePageNodeCache;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonEntryController extends AbstractEntryController {
    /**
     * The constructor is private, so this field is the only instance.
     */
    public static final CommonEntryController KEY = new CommonEntryController();

    private CommonEntryController() {

    }

    /**
     * Delegates the check to the authority controller. The inherited getEntryById relies on this
     * method.
     */
    @Override
    public boolean doesUserHasEntityAuth(String userId, String entityId, AuthorityType authorityType)
            throws Exception {
        return AuthorityContext.getInstance().getAuthorityController().doesUserHaveAuthority(userId, entityId,
                authorityType);
    }

    /**
     * Returns, opened, whichever of the two fixed roots the user holds without fake authority, so
     * the list can have zero, one or two items.
     */
    @Override
    public List<EntryBean> getRoots(String userId) throws Exception {

        Set<String> ids = new HashSet<String>();
        ids.add("decision-homepage-root");
        ids.add("decision-directory-root");

        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController()
                .findByUserWithoutFakeAuthority(userId, null, QueryFactory
                        .create()
                        .addRestriction(RestrictionFactory.in("id", ids)));

        return getEntryTreeNodes(authorities, true);
    }

    @Override
    public List<EntryBean> getEntries(String userId, Device device, String directoryId) throws Exception {
        // Filters the full view-authority tree to the direct children of directoryId by comparing
        // each bean's parent id.
        List<EntryBean> entryBeans = getEntryTree(userId, device);
        List<EntryBean> result = new ArrayList<EntryBean>();
        for (EntryBean bean : entryBeans) {
            if (StringUtils.equals(directoryId, bean.getpId())) {
                result.add(bean);
            }
        }

        return result;
    }

    @Override
    public List<EntryBean> getEntryTree(String userId, Device device) throws Exception {
        return getEntryTree(userId, device, ViewAuthorityType.TYPE);
    }

    @Override
    public List<EntryBean> getEntries(String userId, String directoryId, AuthorityType authorityType) throws Exception {
        assertGradeAuthority();

        // When edit-report authority is off, an edit request is downgraded to view for the lookup.
        // The same flag later makes getEntryBean mark every edit detail as REJECT.
        boolean closeEditReport = reportEditClosed() && authorityType == EditAuthorityType.TYPE;
        if (closeEditReport) {
            authorityType = ViewAuthorityType.TYPE;
        }

        Set<String> ids = new HashSet<String>();
        List<EntryBean> entryBeans = getEntryTree(userId, Device.unknown, authorityType);
        // directoryId must not be null here because equals is called on it. Only direct children
        // are collected, not deeper descendants.
        for (EntryBean entryBean : entryBeans) {
            if (directoryId.equals(entryBean.getpId())) {
                ids.add(entryBean.getId());
            }
        }

        // The child ids are re-read as Authority records through findByUser so each bean can carry
        // its privilege details.
        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController().findByUser(userId,
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.in("id", ids)));

        return getEntryBean(authorities, closeEditReport);
    }

    @Override
    public List<EntryBean> searchEntryTree(String userId, String keyword) throws Exception {
        Set<String> allIds = new HashSet<String>();
        // Ancestors are resolved from the full device-unknown cache map, not from the user's
        // permitted list.
        Map<String, EntryBean> entryBeanMap = EntryTreeCache.KEY.get(Device.unknown);
        List<EntryBean> entryBeans = getEntryTree(userId, Device.unknown, AuthorizeAuthorityType.TYPE);
        if (StringUtils.isNotEmpty(keyword)) {
            for (EntryBean entryBean : entryBeans) {
                // For each new match, walks up the parent chain and adds every ancestor so the
                // result forms a connected tree. For example, C with parent B, and B with parent A
                // whose parent is empty, adds C, B and A. The walk stops at an empty parent id or
                // at a parent absent from the cache.
                if (entryBean.getText().contains(keyword) && !allIds.contains(entryBean.getId())) {
                    allIds.add(entryBean.getId());
                    String pid = entryBean.getpId();
                    while (StringUtils.isNotEmpty(pid)) {
                        EntryBean parent = entryBeanMap.get(pid);
                        if (parent == null) {
                            break;
                        }
                        allIds.add(parent.getId());
                        pid = parent.getpId();
                    }
                }
            }
            if (!allIds.isEmpty()) {
                // The collected ids are fetched through findByUser, and the resulting nodes are
                // returned opened.
                List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController().findByUser(userId
                        , QueryFactory
                                .create()
                                .addRestriction(RestrictionFactory.in("id", allIds)));
                return getEntryTreeNodes(authorities, true);
            }
        }
        // An empty keyword or no matches gives an empty list.
        return new ArrayList<EntryBean>();
    }

    @Override
    public List<EntryBean> getChildEntryByPrivilegeAndEntryType(String userId, String directoryId, AuthorityType
            authorityType, int entryType) throws Exception {
        assertGradeAuthority();

        // Uses the same edit-to-view downgrade as getEntries above.
        boolean closeEditReport = reportEditClosed() && authorityType == EditAuthorityType.TYPE;
        if (closeEditReport) {
            authorityType = ViewAuthorityType.TYPE;
        }

        // Fetches, including fake entries, the direct children of directoryId that have the given
        // entry type and for which the user holds authorityType.
        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController()
                .findByUserWithFakeEntry(
                        userId
                        , authorityType
                        , QueryFactory
                                .create()
                                .addRestriction(RestrictionFactory.eq("expandType", entryType))
                                .addRestriction(RestrictionFactory.eq("parentId", directoryId)));

        return getEntryBean(authorities, closeEditReport);
    }

    @Override
    public List<EntryBean> getEntryTreeByEntryType(String userId, int entryType) throws Exception {
        // Builds the whole tree of one entry type under view authority. The nodes are returned
        // closed, unlike the search results.
        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController()
                .findByUserWithFakeEntry(
                        userId
                        , ViewAuthorityType.TYPE
                        , QueryFactory
                                .create()
                                .addRestriction(RestrictionFactory.eq("expandType", entryType)));

        return getEntryTreeNodes(originAuthorities, false);
    }

    @Override
    public List<EntryBean> searchEntryList(String userId, Device device, String keyword, int topCount) throws
            Exception {
        // The device condition, the keyword and topCount all come from
        // createEntryListQueryCondition. Fake entries are excluded, and the nodes are returned
        // opened.
        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController()
                .findByUserWithoutFakeEntry(
                        userId
                        , ViewAuthorityType.TYPE
                        , createEntryListQueryCondition(device, keyword, topCount));

        return getEntryTreeNodes(originAuthorities, true);
    }

    @Override
    public List<EntryBean> searchDirectoryEntryTree(String userId, String keyword) throws Exception {
        return searchDirectoryEntryTreeByPrivilege(userId, keyword, ViewAuthorityType.TYPE);
    }

    @Override
    public List<EntryBean> searchDirectoryEntryTreeByPrivilege(String userId, String keyword, AuthorityType
            authorityType) throws Exception {
        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController()
                .findByUserWithFakeEntry(
                        userId
                        , authorityType
                        , createDirectoryQueryCondition(keyword));
        // Matching directories are expanded with every id on their full path, so the returned tree
        // includes all their ancestors.
        Set<String> allIds = getAllEntryIds(originAuthorities);
        if (allIds.isEmpty()) {
            return new ArrayList<EntryBean>();
        } else {
            List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController().findByUser(userId,
                    QueryFactory.create()
                            .addRestriction(RestrictionFactory.in("id", allIds)));
            return getEntryTreeNodes(authorities, true);
        }
    }

    @Override
    public List<EntryBean> getAllEntries(String userId, Device device) throws Exception {
        // Only mobile devices are served. Any other device gets UnsupportedOperationException
        // naming the device.
        if (device.isMobile()) {
            return getAllEntries(userId);
        } else {
            throw new UnsupportedOperationException("get-all-entries operation is unsupported by device "
                    + device.getName());
        }
    }

    @Override
    public List<EntryBean> getAllEntries(String userId) throws Exception {
        return getEntryTree(userId, Device.unknown);
    }

    @Override
    public List<EntryBean> getAllHomePages(String userId) throws Exception {
        // The homepage root is appended after the children and only when at least one homepage is
        // visible, so an empty result stays empty.
        List<EntryBean> result = getHomePages(userId, "");
        if (!result.isEmpty()) {
            result.add(getHomepageRoot());
        }

        return result;
    }

    @Override
    public List<EntryBean> getHomePages(String userId, String keyword) throws Exception {
        List<EntryBean> result = new ArrayList<EntryBean>();

        AuthorityTreeNode root = HomePageNodeCache.KEY.getHomePageNode();
        // Computes, from the cached homepage tree node, which ids the user may view. An empty set
        // returns early without reading the homepage cache.
        Set<String> authorityIdSet = AuthorityContext.getInstance().getAuthorityController()
                .calculateIdByAuthorityTreeNode(
                        userId
                        , ViewAuthorityType.TYPE
                        , root
                );

        if (authorityIdSet.isEmpty()) {
            return result;
        }

        // Of the cached homepages for the keyword, only those that are permitted and sit directly
        // under the homepage root are kept.
        List<EntryBean> homepages = HomePageCache.KEY.getHomePages(keyword);
        for (EntryBean bean : homepages) {
            if (authorityIdSet.contains(bean.getId())
                    && StringUtils.equals(bean.getpId(), "decision-homepage-root")) {
                result.add(bean);
            }
        }

        return result;
    }

    @Override
    public List<EntryBean> getHomePages(String userId, String keyword, AuthorityType authorityType) throws Exception {
        assertGradeAuthority();

        boolean closeEditReport = reportEditClosed() && authorityType == EditAuthorityType.TYPE;
        if (closeEditReport) {
            authorityType = ViewAuthorityType.TYPE;
        }

        // The keyword restriction is added only for a non-empty keyword, so an empty keyword lists
        // every direct child of the homepage root.
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq(
                "parentId", "decision-homepage-root"));
        if (StringUtils.isNotEmpty(keyword)) {
            condition.addRestriction(RestrictionFactory.like("displayName", keyword));
        }

        Set<String> ids = new HashSet<String>();
        @SuppressWarnings("rawtypes")
        List<Authority> allHomePages = AuthorityContext.getInstance().getAuthorityController().find(condition);
        for (Authority homePage : allHomePages) {
            ids.add(homePage.getId());
        }

        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController().findByUser(userId,
                QueryFactory.create()
                        .addSort("sortIndex")
                        .addRestriction(RestrictionFactory.in("id", ids)));

        List<Authority> filteredAuthorities = ControllerFactory.filterAuthoritiesWithAuthorityType(
                authorityType, originAuthorities);
        return getEntryBean(filteredAuthorities, closeEditReport);
    }

    @Override
    public List<EntryBean> getEntries(String userId, Device device, String keyword, AuthorityType authorityType)
            throws Exception {
        // Delegates to the keyword tree variant, which filters permitted beans by text.
        return getEntryTree(userId, device, keyword, authorityType);
    }

    @Override
    public DataList<EntryBean> getEntries(String userId, String keyword, int page, int count) throws Exception {
        // This paged search requires edit-report authority to be enabled globally and otherwise
        // throws NoPrivilegeException.
        if (!FSConfig.getInstance().getAuthorizeAttr().isEditReportAuthority()) {
            throw new NoPrivilegeException();
        }

        return matchEntries(userId, keyword, page, count);
    }

    /**
     * Converts each authority with its privilege details, drops records the builder returns as
     * null, sets the open flag on every bean, and sorts by index.
     */
    private List<EntryBean> getEntryTreeNodes(List<Authority> authorityList, boolean open) {
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority authority : authorityList) {
            List<PrivilegeDetailBean> privilegeDetailBeans = ControllerFactory
                    .transferAuthorityDetails2PrivilegeDetails(authority.getAuthorityDetailList());
            EntryBean entryBean = EntryBeanBuilders.build(authority, privilegeDetailBeans);
            if (entryBean != null) {
                entryBean.setOpen(open);
                entryBeanList.add(entryBean);
            }
        }

        sortByIndex(entryBeanList);

        return entryBeanList;
    }

    private List<EntryBean> getEntryBean(List<Authority> filteredAuthorities, boolean closeEditReport) {
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority authority : filteredAuthorities) {
            // Edit details are set to REJECT on the passed Authority objects themselves, before
            // their details are converted. The resulting privilege beans therefore show edit as
            // rejected.
            if (closeEditReport) {
                for (AuthorityDetail authorityDetail : authority.getAuthorityDetailList()) {
                    if (authorityDetail.getAuthorityType() == EditAuthorityType.TYPE) {
                        authorityDetail.setAuthorityValue(AuthorityValue.REJECT);
                    }
                }
            }

            List<PrivilegeDetailBean> privilegeDetailBeans = ControllerFactory
                    .transferAuthorityDetails2PrivilegeDetails(authority.getAuthorityDetailList());
            EntryBean entryBean = EntryBeanBuilders.build(authority, privilegeDetailBeans);
            if (entryBean != null) {
                entryBeanList.add(entryBean);
            }
        }

        sortByIndex(entryBeanList);

        return entryBeanList;
    }

    /**
     * Collects each authority's own id plus every id in its full path. For example, a path of A, B
     * and C joined by the separator adds A, B and C.
     */
    private Set<String> getAllEntryIds(List<Authority> authorityList) {
        Set<String> allIds = new HashSet<String>();
        for (Authority authority : authorityList) {
            allIds.add(authority.getId());
            String fullPath = authority.getFullPath();
            if (StringUtils.isNotEmpty(fullPath)) {
                String[] array = fullPath.split("-_-");
                allIds.addAll(Arrays.asList(array));
            }

        }
        return allIds;
    }

    /**
     * Throws NoPrivilegeException when grade authority is switched off in the global settings.
     */
    private void assertGradeAuthority() {
        AuthorizeAttr authorizeAttr = FSConfig.getInstance().getAuthorizeAttr();
        if (!authorizeAttr.isGradeAuthority()) {
            throw new NoPrivilegeException();
        }
    }

    /**
     * True when edit-report authority is switched off, which triggers the edit-to-view downgrade.
     */
    private boolean reportEditClosed() {
        AuthorizeAttr authorizeAttr = FSConfig.getInstance().getAuthorizeAttr();
        return !authorizeAttr.isEditReportAuthority();
    }

    /**
     * Resolves the permitted ids, including ancestors, through the device's bean map. Ids with no
     * cached bean are skipped, and the result is sorted by index.
     */
    private List<EntryBean> getEntryTree(String userId, Device device
            , AuthorityType authorityType) throws Exception {
        List<EntryBean> result = new ArrayList<EntryBean>();

        Map<String, EntryBean> entryBeanMap = EntryTreeCache.KEY.get(device);
        Set<String> allAuthorityIdSet = getEntryTreeIdSet(userId, device, authorityType);
        for (String id : allAuthorityIdSet) {
            EntryBean bean = entryBeanMap.get(id);
            if (bean != null) {
                result.add(bean);
            }
        }

        sortByIndex(result);

        return result;
    }

    /**
     * Unlike the method above, this variant adds no ancestors. It keeps only permitted beans whose
     * text contains the keyword.
     */
    private List<EntryBean> getEntryTree(String userId, Device device, String keyword
            , AuthorityType authorityType)
            throws Exception {
        List<EntryBean> result = new ArrayList<EntryBean>();

        Map<String, EntryBean> entryBeanMap = EntryTreeCache.KEY.get(device);
        AuthorityTreeNode root = EntryTreeNodeCache.KEY.get(device);
        Set<String> allAuthorityIdSet = AuthorityContext.getInstance().getAuthorityController()
                .calculateIdByAuthorityTreeNode(
                        userId
                        , authorityType
                        , root
                );
        for (String id : allAuthorityIdSet) {
            EntryBean bean = entryBeanMap.get(id);
            if (bean != null && StringUtils.contains(bean.getText(), keyword)) {
                result.add(bean);
            }
        }

        sortByIndex(result);

        return result;
    }

    /**
     * Expands the ids the user may access on the device's tree with all their ancestors, taken
     * from the cached beans.
     */
    private Set<String> getEntryTreeIdSet(String userId, Device device, AuthorityType authorityType) throws Exception {
        AuthorityTreeNode root = EntryTreeNodeCache.KEY.get(device);
        Set<String> authorityIdSet = AuthorityContext.getInstance().getAuthorityController()
                .calculateIdByAuthorityTreeNode(
                        userId
                        , authorityType
                        , root
                );

        Map<String, EntryBean> entryBeanMap = EntryTreeCache.KEY.get(device);
        // Ancestors are added to a copy so that authorityIdSet is not modified while it is being
        // iterated.
        Set<String> allAuthorityIdSet = new HashSet<String>(authorityIdSet);
        for (String id : authorityIdSet) {
            String pid = null;
            // Reuses id as the cursor to climb one level per pass. For example, starting at C with
            // parent B, and B with parent A whose parent is empty, the loop adds B and A, then
            // stops on the empty id.
            do {
                EntryBean bean = entryBeanMap.get(id);
                if (bean != null) {
                    pid = bean.getpId();
                } else {
                    // parent missing from the cache: stop walking up
                    pid = null;
                }
                if (pid != null) {
                    allAuthorityIdSet.add(pid);
                }
                id = pid;
            } while (StringUtils.isNotEmpty(id));
        }

        return allAuthorityIdSet;
    }
}
