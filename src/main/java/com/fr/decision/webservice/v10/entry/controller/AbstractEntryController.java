/*
 * Shared base for entry controllers. It looks up a single entry after a view-authority check, and
 * merges homepage and directory-entry keyword matches into one paged list with exact-name matches
 * first. It also loads the two fixed root directories and builds the query conditions and index
 * sort that subclasses reuse. The permission check and the keyword lookups used here
 * (doesUserHasEntityAuth, getHomePages, getEntries) come from the concrete subclass, so
 * matchEntries only runs through such a controller.
 */
package com.fr.decision.webservice.v10.entry.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.EditAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.impl.device.DeviceProcessor;
import com.fr.decision.webservice.impl.device.DeviceProcessorFactory;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.utils.controller.EntryController;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public abstract class AbstractEntryController implements EntryController {

    @Override
    public EntryBean getEntryById(String userId, String entityId) throws Exception {
        // Authority is checked before the record is loaded. A caller without view rights gets
        // NoPrivilegeException even for an id that does not exist, while a caller with rights gets
        // null for a missing id.
        if (doesUserHasEntityAuth(userId, entityId, ViewAuthorityType.TYPE)) {
            Authority authority = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(entityId);
            return authority != null ? EntryBeanBuilders.build(authority) : null;
        } else {
            throw new NoPrivilegeException();
        }
    }

    /**
     * Both sources are queried with the edit authority type. The result is one ordered list in
     * which exact text matches come before partial matches, cut to the requested page.
     */
    DataList<EntryBean> matchEntries(String userId, String keyword, int page, int count) throws Exception {
        List<EntryBean> perfectMatch = new ArrayList<EntryBean>();
        List<EntryBean> noPerfectMatch = new ArrayList<EntryBean>();

        List<EntryBean> homepages = getHomePages(userId, keyword, EditAuthorityType.TYPE);
        for (EntryBean entryBean : homepages) {
            // The fixed homepage root is skipped so it never counts as a match; the directory root
            // is skipped the same way in the second loop.
            if (StringUtils.equals(entryBean.getId(), "decision-homepage-root")) {
                continue;
            }

            // Exact text equality puts the bean in the first group. Within each group the source
            // order is kept: homepages first, then directory entries.
            if (StringUtils.equals(entryBean.getText(), keyword)) {
                perfectMatch.add(entryBean);
            } else {
                noPerfectMatch.add(entryBean);
            }
        }

        List<EntryBean> entryBeans = getEntries(userId, Device.unknown, keyword, EditAuthorityType.TYPE);
        for (EntryBean entryBean : entryBeans) {
            if (StringUtils.equals(entryBean.getId(), "decision-directory-root")) {
                continue;
            }

            if (StringUtils.equals(entryBean.getText(), keyword)) {
                perfectMatch.add(entryBean);
            } else {
                noPerfectMatch.add(entryBean);
            }
        }

        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        entryBeanList.addAll(perfectMatch);
        entryBeanList.addAll(noPerfectMatch);

        List<EntryBean> result = new ArrayList<EntryBean>();
        // Page is 1-based. With page 2 and count 10 the loop covers indices 10 to 19, clipped to
        // the list size, so 15 matches yield items 10 to 14. A page past the end gives an empty
        // list while totalCount still reports all 15.
        for (int i = (page - 1) * count; i < Math.min(page * count, entryBeanList.size()); i++) {
            result.add(entryBeanList.get(i));
        }

        DataList<EntryBean> dataList = new DataList<EntryBean>();
        dataList.setList(result);
        // The total is the size of the whole merged list, not of the page, so callers can compute
        // the page count.
        dataList.setTotalCount(entryBeanList.size());

        return dataList;
    }

    /**
     * Wraps the fixed homepage root record as a directory and marks it as a parent so it shows as
     * expandable. getDirectoryRoot below does the same for the directory root.
     */
    DirectoryBean getHomepageRoot() throws Exception {
        DirectoryBean homepageRoot = new DirectoryBean(
                (Authority) AuthorityContext.getInstance().getAuthorityController()
                        .getById("decision-homepage-root"));
        homepageRoot.setIsParent(true);
        return homepageRoot;
    }

    DirectoryBean getDirectoryRoot() throws Exception {
        DirectoryBean directoryRoot = new DirectoryBean(
                (Authority) AuthorityContext.getInstance().getAuthorityController()
                        .getById("decision-directory-root"));
        directoryRoot.setIsParent(true);
        return directoryRoot;
    }

    /**
     * Condition for tree searches: sorted by sortIndex, excluding the homepage root, matching
     * displayName against the keyword, and limited to every entry entity type returned by the
     * privilege factory.
     */
    QueryCondition createEntryTreeQueryCondition(String keyword) {
        return QueryFactory.create()
                .addSort("sortIndex")
                .addRestriction(RestrictionFactory.neq("id", "decision-homepage-root"))
                .addRestriction(RestrictionFactory.like("displayName", keyword))
                .addRestriction(RestrictionFactory.in("expandType",
                        new HashSet<Integer>(Arrays.asList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes()))));
    }

    /**
     * Uses the same filters as the tree condition, but starts from the device-specific base
     * condition and is capped at topCount rows instead of being sorted.
     */
    QueryCondition createEntryListQueryCondition(Device device, String keyword, int topCount) {
        QueryCondition deviceQueryCondition = getDeviceQueryCondition(device);
        return deviceQueryCondition.count(topCount)
                .addRestriction(RestrictionFactory.neq("id", "decision-homepage-root"))
                .addRestriction(RestrictionFactory.like("displayName", keyword))
                .addRestriction(RestrictionFactory.in("expandType",
                        new HashSet<Integer>(Arrays.asList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes()))));
    }

    /**
     * The three restrictions are joined with and, and expandType must equal 3 rather than any
     * entry entity type.
     */
    QueryCondition createDirectoryQueryCondition(String keyword) {
        return QueryFactory.create().addSort("sortIndex")
                .addRestriction(
                        RestrictionFactory.and(new Restriction[]{
                                RestrictionFactory.neq("id", "decision-homepage-root"),
                                RestrictionFactory.eq("expandType", 3),
                                RestrictionFactory.like("displayName", keyword)
                        })
                );
    }

    /**
     * Falls back to an unrestricted condition when the device is null or has no registered
     * processor.
     */
    QueryCondition getDeviceQueryCondition(Device device) {
        if (device != null) {
            DeviceProcessor deviceProcessor = DeviceProcessorFactory.getInstance().getDeviceProcessor(device);
            if (deviceProcessor != null) {
                return deviceProcessor.createDeviceQueryCondition(QueryFactory.create());
            }
        }

        return QueryFactory.create();
    }

    /**
     * Sorts the given list in place. Collections.sort is stable, so entries with equal sortIndex
     * keep their incoming order.
     */
    void sortByIndex(List<EntryBean> entryBeans) {
        Collections.sort(entryBeans, new Comparator<EntryBean>() {
            @Override
            public int compare(EntryBean o1, EntryBean o2) {
                return AssistUtils.compare(o1.getSortIndex(), o2.getSortIndex());
            }
        });
    }
}
