/*
 * Serves the entry tree (directories, links, files and home pages, all stored as Authority
 * records). Per-user reads go to the entry controller that ControllerFactory picks for the user;
 * writes go directly through AuthorityContext's authority controller. A new entry gets a sortIndex
 * one above the largest among its siblings, and an entry whose display name matches a sibling's is
 * rejected before it is added; edits repeat that name check only when the name changes. Moving an
 * entry validates the target, renumbers the old and new siblings from 1, narrows the entry's
 * device-type bits to the target's, and rewrites fullPath through descendant directories; fullPath
 * is a "-_-"-joined chain of ancestor ids. Favorites live in a separate store keyed by user and
 * entry id, and home-page results are enriched with the display names or link paths of the entries
 * they point at.
 */
package com.fr.decision.webservice.v10.entry;

import com.fr.data.NetworkHelper;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageEntryType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.HomePageExpandRecord;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.device.DeviceUtils;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.FavoriteEntryBean;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.EntryMoveBean;
import com.fr.decision.webservice.bean.entry.EntryUpdateBean;
import com.fr.decision.webservice.bean.entry.FileBean;
import com.fr.decision.webservice.bean.entry.HomePageBean;
import com.fr.decision.webservice.bean.entry.LinkBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.exception.entry.EntryNotExistException;
import com.fr.decision.webservice.exception.entry.EntryNotRemovableException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.exception.general.UnsupportedDeviceException;
import com.fr.decision.webservice.impl.device.DeviceProcessor;
import com.fr.decision.webservice.impl.device.DeviceProcessorFactory;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.entry.controller.SuperEntryController;
import com.fr.decision.webservice.v10.entry.delete.BaseEntryDelete;
import com.fr.decision.webservice.v10.entry.preview.BaseEntryPreview;
import com.fr.decision.webservice.v10.entry.search.BaseEntrySearchType;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;
import com.fr.web.utils.ThreadLocalUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * service实现
 */
public class EntryService {
    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully constructed instance to other threads.
     */
    private static volatile EntryService instance;
    /**
     * Key names for the map that getHomePageUrl builds; that method writes the same strings as
     * literals, so renaming a key here must be matched there.
     */
    private static final String HOME_PAGE_TYPE = "homePageType";
    private static final String ENTRY_TYPE = "entryType";
    private static final String PC_URL = "pcURL";
    private static final String MOBILE_URL = "mobileURL";
    private static final String PAD_URL = "padURL";

    /**
     * The outer null check skips locking once the instance exists; the inner check under the class
     * lock stops two racing first callers from creating two instances.
     */
    public static EntryService getInstance() {
        if (instance == null) {
            synchronized (EntryService.class) {
                if (instance == null) {
                    instance = new EntryService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取条目的全路径
     *
     * @param entry 条目
     * @return 全路径
     * @throws Exception
     */
    public String getEntryFullPath(Authority entry) throws Exception {
        // Starts from the entry's own display name and climbs parentId links, adding each
        // ancestor's name until a parent id equals one of the two root ids or a lookup returns
        // null, so root names never appear. Names are collected leaf-first and reversed before
        // joining: for Sales under Reports under the directory root, the names become Reports,
        // Sales, joined by StableUtils.pathJoin. The loop relies on the tree having no cycles,
        // which checkRemovable guards on moves.
        String pid = entry.getParentId();
        List<String> paths = new ArrayList<>();
        paths.add(entry.getDisplayName());
        Authority parentEntry;
        while (!ComparatorUtils.equals(pid, "decision-directory-root")
                && !ComparatorUtils.equals(pid, "decision-homepage-root")) {
            parentEntry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(pid);
            if (parentEntry == null) {
                break;
            }
            paths.add(parentEntry.getDisplayName());
            pid = parentEntry.getParentId();
        }
        Collections.reverse(paths);
        return StableUtils.pathJoin(paths.toArray(new String[0]));
    }

    /**
     * Picks the delete strategy from the entry's expand type and returns whatever count that
     * strategy reports; the id must resolve to an existing entry.
     */
    public int deleteEntry(String id) throws Exception {
        Authority entry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(id);
        return BaseEntryDelete.fromInteger(entry.getExpandType()).deleteEntry(entry);
    }

    /**
     * An empty or null icon leaves the entry untouched and skips the write.
     */
    public void editMobileEntryIcon(String id, String icon) throws Exception {
        Authority entry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(id);
        if (StringUtils.isNotEmpty(icon)) {
            entry.setMobileIcon(icon);
            AuthorityContext.getInstance().getAuthorityController().update(entry);
        }
    }

    /**
     * Like the other delegating reads here, resolves the entry controller for the given user id,
     * so each result is computed for that user.
     */
    public List<EntryBean> getRoots(String currentUserId) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).getRoots(currentUserId);
    }

    public EntryBean getEntryById(String currentUserId, String id) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).getEntryById(currentUserId, id);
    }

    /**
     * Resolves the user from the request's login name and passes the request's device along with
     * the directory id to the controller.
     */
    public List<EntryBean> getEntries(HttpServletRequest req, String directoryId) throws Exception {
        String username = LoginService.getInstance().getUserNameFromRequest(req);
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        return ControllerFactory.getInstance().getEntryController(currentUserId).getEntries(currentUserId, NetworkHelper.getDevice(req), directoryId);
    }

    public List<EntryBean> getEntryTree(HttpServletRequest req) throws Exception {
        String username = LoginService.getInstance().getUserNameFromRequest(req);
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        return ControllerFactory.getInstance().getEntryController(currentUserId).getEntryTree(currentUserId, NetworkHelper.getDevice(req));
    }

    /**
     * The integer goes through AuthorityType.fromInteger, so callers pass the numeric authority
     * type code.
     */
    public List<EntryBean> getEntries(String currentUserId, String directoryId, int authorityType) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).getEntries(currentUserId, directoryId, AuthorityType.fromInteger(authorityType));
    }

    public List<EntryBean> getAllEntries(HttpServletRequest req) throws Exception {
        String username = LoginService.getInstance().getUserNameFromRequest(req);
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        return ControllerFactory.getInstance().getEntryController(currentUserId).getAllEntries(currentUserId, NetworkHelper.getDevice(req));
    }

    public List<EntryBean> getAllEntries(String userId) throws Exception {
        return ControllerFactory.getInstance().getEntryController(userId).getAllEntries(userId);
    }

    public List<EntryBean> searchEntryTree(String currentUserId, String keyword) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).searchEntryTree(currentUserId, keyword);
    }

    public List<EntryBean> searchDirectoryEntryTree(String currentUserId, String keyword) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).searchDirectoryEntryTree(currentUserId, keyword);
    }

    public List<EntryBean> searchDirectoryEntryTree(String currentUserId, String keyword, int authorityType) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).searchDirectoryEntryTreeByPrivilege(currentUserId, keyword, AuthorityType.fromInteger(authorityType));
    }

    /**
     * Runs every registered search type with the same user, device and keyword and merges the
     * results. Deduplication goes by entry id through entryIds, not by EntryBean equality, so when
     * two search types return the same id, the bean from the earlier type is kept. An empty or
     * null keyword returns an empty set without querying anything.
     */
    public Set<EntryBean> searchEntryList(HttpServletRequest req, String keyword) throws Exception {
        Set<EntryBean> resultEntryBeanSet = new HashSet<EntryBean>();
        if (StringUtils.isNotEmpty(keyword)) {
            Set<String> entryIds = new HashSet<String>();
            String currentUserId = UserService.getInstance().getCurrentUserId(req);
            Device device = NetworkHelper.getDevice(req);
            for (BaseEntrySearchType baseEntrySearchType : BaseEntrySearchType.getAllSearchTypes()) {
                List<EntryBean> entryBeans = baseEntrySearchType.searchEntryList(currentUserId, device, keyword);
                // A search type may return null, which is treated as no hits.
                if (entryBeans != null) {
                    for (EntryBean bean : entryBeans) {
                        if (!entryIds.contains(bean.getId())) {
                            entryIds.add(bean.getId());
                            resultEntryBeanSet.add(bean);
                        }
                    }
                }
            }
        }
        return resultEntryBeanSet;
    }

    public List<EntryBean> getChildEntryByPrivilegeAndEntryType(String currentUserId, String directoryId, int privilegeType, int entryType) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).getChildEntryByPrivilegeAndEntryType(currentUserId, directoryId, AuthorityType.fromInteger(privilegeType), entryType);
    }

    public List<EntryBean> getEntryTreeByEntryType(String currentUserId, int entryType) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).getEntryTreeByEntryType(currentUserId, entryType);
    }

    /**
     * The controller's list is enriched in place by createHomePageList before it is returned.
     */
    public List<EntryBean> getAllHomePages(String currentUserId) throws Exception {
        List<EntryBean> homePageBeanList = ControllerFactory.getInstance().getEntryController(currentUserId).getAllHomePages(currentUserId);
        this.createHomePageList(homePageBeanList);
        return homePageBeanList;
    }

    public List<EntryBean> getHomePages(String currentUserId, String keyword) throws Exception {
        List<EntryBean> homePageBeanList = ControllerFactory.getInstance().getEntryController(currentUserId).getHomePages(currentUserId, keyword);
        this.createHomePageList(homePageBeanList);
        return homePageBeanList;
    }

    public List<EntryBean> getHomePages(String currentUserId, String keyword, int authorityType) throws Exception {
        List<EntryBean> homePageBeanList = ControllerFactory.getInstance().getEntryController(currentUserId).getHomePages(currentUserId, keyword, AuthorityType.fromInteger(authorityType));
        this.createHomePageList(homePageBeanList);
        return homePageBeanList;
    }

    /**
     * Deletes each listed id with the strategy for its expand type and sums the counts; a null id
     * array returns 0.
     */
    public int deleteEntries(EntryUpdateBean entryUpdateBean) throws Exception {
        int count = 0;
        String[] removeEntryIds = entryUpdateBean.getRemoveEntryIds();
        if (removeEntryIds != null) {
            for (String entryId : removeEntryIds) {
                Authority entry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(entryId);
                count += BaseEntryDelete.fromInteger(entry.getExpandType()).deleteEntry(entry);
            }
        }
        return count;
    }

    /**
     * Only the first id in the bean is moved; an empty array returns 0 without any lookup. The
     * result counts records whose sortIndex was rewritten by the renumbering.
     */
    public int moveEntry(EntryMoveBean entryMoveBean) throws Exception {
        String targetId = entryMoveBean.getTargetId();
        String prevId = entryMoveBean.getPrevId();
        String[] movingEntryIds = entryMoveBean.getMoveEntryIds();
        if (movingEntryIds.length > 0) {
            Authority movingEntry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(movingEntryIds[0]);
            return this.moveEntry(targetId, prevId, movingEntry, this.getNewBrotherEntries(targetId, movingEntry));
        } else {
            return 0;
        }
    }

    /**
     * Each id is moved in turn against a freshly loaded sibling list, and each is inserted
     * directly after prevId. Later ids therefore land before earlier ones: moving [A, B] after P
     * among X, P, Y gives X, P, B, A, Y. The total sums the renumbering writes of every move.
     */
    public int moveEntries(EntryMoveBean entryMoveBean) throws Exception {
        int count = 0;
        String[] moveEntryIds = entryMoveBean.getMoveEntryIds();
        String targetId = entryMoveBean.getTargetId();
        String prevId = entryMoveBean.getPrevId();
        if (moveEntryIds != null) {
            for (String moveEntryId : moveEntryIds) {
                Authority movingEntry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(moveEntryId);
                count += this.moveEntry(targetId, prevId, movingEntry, this.getNewBrotherEntries(targetId, movingEntry));
            }
        }
        return count;
    }

    /**
     * Returns one page of entries, with home pages enriched. hasNext compares the total with page
     * * count, which counts the first page as 1: with 25 entries and count 10, page 2 gives 25 >
     * 20 (true) and page 3 gives 25 > 30 (false).
     */
    public Map<String, Object> getEntries(String userId, String keyword, int page, int count) throws Exception {
        DataList<EntryBean> entryBeanDataList = ControllerFactory.getInstance().getEntryController(userId).getEntries(userId, keyword, page, count);
        List<EntryBean> entryBeanList = entryBeanDataList.getList();
        this.createHomePageList(entryBeanList);
        Map<String, Object> result = new HashMap<>();
        result.put("page", page);
        result.put("items", entryBeanList);
        result.put("hasNext", entryBeanDataList.getTotalCount() > (long) (page * count));
        return result;
    }

    /**
     * Checks run in order: the entry must exist, the user must hold view authority on it, and,
     * unless previewing, the request's device processor must exist and support the entry's device
     * type. Only then does the preview handler for the entry's expand type handle the response.
     * The finally block clears thread-local state on every path, including each thrown exception.
     */
    public void accessEntry(HttpServletRequest req, HttpServletResponse res, String currentUserId, String entryId, boolean preview) throws Exception {
        try {
            Authority entry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(entryId);
            if (entry == null) {
                throw new EntryNotExistException();
            } else {
                boolean hasPrivilege = ControllerFactory.getInstance().getEntryController(currentUserId).doesUserHasEntityAuth(currentUserId, entryId, ViewAuthorityType.TYPE);
                if (!hasPrivilege) {
                    throw new NoPrivilegeException(InterProviderFactory.getProvider().getLocText("Fine-Dec_No_Privilege_Access_Page"));
                } else {
                    DeviceProcessor deviceProcessor = DeviceProcessorFactory.getInstance().getDeviceProcessor(NetworkHelper.getDevice(req));
                    if (!preview && (deviceProcessor == null || !deviceProcessor.supportDeviceType(entry.getDeviceType()))) {
                        throw new UnsupportedDeviceException();
                    } else {
                        BaseEntryPreview.fromInteger(entry.getExpandType()).entryPreview(entry, req, res);
                    }
                }
            }
        } finally {
            ThreadLocalUtils.clear();
        }
    }

    public Map<String, Object> getHomePageUrl(String currentUserId) throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<EntryBean> homePages = ControllerFactory.getInstance().getEntryController(currentUserId).getHomePages(currentUserId, "");
        // -1 marks that no home page has been chosen yet.
        long sortIndex = -1L;
        HomePageBean bean = null;
        if (homePages != null && !homePages.isEmpty()) {
            // 取排序最靠前的主页
            for (EntryBean authority : homePages) {
                // Keeps the entry of type 2 with the lowest sortIndex; for sort indices 5, 3 and 7
                // the loop ends holding the one at 3. Entries of other types are skipped, and if
                // none qualify an empty map is returned.
                if (authority.getEntryType() == 2 && (authority.getSortIndex() < sortIndex || sortIndex < 0L)) {
                    sortIndex = authority.getSortIndex();
                    bean = (HomePageBean) authority;
                }
            }
            if (bean == null) {
                return result;
            } else {
                result.put("homePageType", bean.getHomePageType());
                result.put("pcURL", bean.getPcHomePage());
                result.put("mobileURL", bean.getMobileHomePage());
                result.put("padURL", bean.getPadHomePage());
                // For entry-based home pages each URL field holds an entry id;
                // dealWithHomePageEntry swaps in the path when that entry is a link.
                if (bean.getHomePageType() == HomePageEntryType.TYPE.toInteger()) {
                    this.dealWithHomePageEntry(bean.getPcHomePage(), "pcURL", result);
                    this.dealWithHomePageEntry(bean.getMobileHomePage(), "mobileURL", result);
                    this.dealWithHomePageEntry(bean.getPadHomePage(), "padURL", result);
                }
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * Adds a record only when none exists for this user and entry pair, so repeated calls do not
     * create duplicates.
     */
    public void addFavoriteEntry(String currentUserId, String entryId) throws Exception {
        FavoriteEntryBean record = (FavoriteEntryBean) SystemContext.getInstance().getFavoriteEntryController()
                .findOne(QueryFactory.create()
                        .addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.eq("userId", currentUserId),
                                RestrictionFactory.eq("entryId", entryId)})));
        if (record == null) {
            FavoriteEntryBean bean = new FavoriteEntryBean();
            bean.setEntryId(entryId);
            bean.setUserId(currentUserId);
            SystemContext.getInstance().getFavoriteEntryController().add(bean);
        }
    }

    /**
     * Removes by a query on the user and entry pair rather than by record id.
     */
    public void removeFavoriteEntry(String currentUserId, String entryId) throws Exception {
        SystemContext.getInstance().getFavoriteEntryController().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.eq("userId", currentUserId),
                        RestrictionFactory.eq("entryId", entryId)})));
    }

    /**
     * Loads the user's favorites sorted by time and fetches their entries in one findIn. A second
     * findIn fetches every ancestor named in those entries' fullPath values to build an id-to-name
     * map. Entries whose device type the request's device does not support are dropped, and with
     * no device processor every entry is dropped. The last loop restores the favorites' order and
     * drops favorites whose entry no longer exists.
     */
    public List<EntryBean> getAllFavoriteEntries(HttpServletRequest request) throws Exception {
        List<EntryBean> entryBeans = new ArrayList<>();
        String currentUserId = UserService.getInstance().getCurrentUserId(request);
        List<FavoriteEntryBean> favoriteEntryBeans = SystemContext.getInstance().getFavoriteEntryController()
                .find(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", currentUserId)).addSort("time", true));
        if (favoriteEntryBeans != null) {
            Set<String> parentIds = new HashSet<String>();
            //根据收藏的id 查找对应条目
            List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController()
                    .findIn("id", CollectionUtil.mapToSet(favoriteEntryBeans, new
                            CollectionUtil.MapIteratee<FavoriteEntryBean, String>() {
                                @Override
                                public String convert(FavoriteEntryBean item) throws Exception {
                                    return item.getEntryId();
                                }
                            }), QueryFactory.create());
            for (Authority authority : authorities) {
                // A missing fullPath is logged and adds no ancestors; that entry later gets an
                // empty parent name.
                String fullPath = authority.getFullPath();
                if (fullPath != null) {
                    parentIds.addAll(Arrays.asList(fullPath.split("-_-")));
                } else {
                    FineLoggerFactory.getLogger().error("Failed to find the parent of the " + authority.getId() + " node ");
                }
            }

            Map<String, String> parentIdNames = new HashMap<String, String>();
            List<Authority> parents = AuthorityContext.getInstance().getAuthorityController().findIn("id", parentIds, QueryFactory.create());
            for (Authority item : parents) {
                parentIdNames.put(item.getId(), item.getDisplayName());
            }
            DeviceProcessor deviceProcessor = DeviceProcessorFactory.getInstance()
                    .getDeviceProcessor(NetworkHelper.getDevice(request));
            for (Authority entry : authorities) {
                String[] ids = entry.getFullPath() != null ? entry.getFullPath().split("-_-") : new String[0];
                DeviceType deviceType = entry.getDeviceType();
                if (deviceProcessor != null && deviceProcessor.supportDeviceType(deviceType)) {
                    EntryBean entryBean = EntryBeanBuilders.build(entry);
                    StringBuilder fullParentName = new StringBuilder();
                    // Skips the first path segment and joins the names of the rest with "/":
                    // fullPath "r-_-a-_-b" gives the ids r, a and b, so the result is the names of
                    // a and b, as "A/B". A path with a single id gives an empty parent name.
                    for (int i = 1; i < ids.length - 1; i++) {
                        fullParentName.append(parentIdNames.get(ids[i])).append("/");
                    }
                    if (ids.length > 1) {
                        fullParentName.append(parentIdNames.get(ids[ids.length - 1]));
                    }
                    entryBeans.add(entryBean.fullParentName(fullParentName.toString()));
                }
            }
            // Keyed by id so the following loop can order the beans as favoriteEntryBeans is
            // ordered.
            Map<String, EntryBean> entryBeanMap = CollectionUtil.convertToMap(entryBeans, new CollectionUtil.SafeMapIteratee<EntryBean, String>() {
                @Override
                public String convert(EntryBean item) {
                    return item.getId();
                }
            });
            entryBeans.clear();
            for (FavoriteEntryBean favoriteEntryBean : favoriteEntryBeans) {
                EntryBean entryBean = entryBeanMap.get(favoriteEntryBean.getEntryId());
                if (entryBean != null) {
                    entryBeans.add(entryBean);
                }
            }
        }
        return entryBeans;
    }

    /**
     * The new home page goes after the last child of pId (max sortIndex plus 1), with a newly
     * constructed DeviceType and expand type 2. The name check runs before the add, so a duplicate
     * throws DuplicatedNameException and nothing is stored. The generated id, the sortIndex and
     * the entry type are then copied back onto the returned bean.
     */
    public HomePageBean addHomePage(HomePageBean homePageBean) throws Exception {
        String pId = homePageBean.getpId();
        long sortIndex = this.getMaxSortIndex(AuthorityContext.getInstance().getAuthorityController().findChildren(pId, QueryFactory.create()));
        Authority homepage = (new Authority())
                .sortIndex(sortIndex + 1L)
                .parentId(pId)
                .displayName(homePageBean.getText())
                .description(homePageBean.getDescription())
                .deviceType(new DeviceType())
                .expandType(2)
                .expandDataRecord((new HomePageExpandRecord())
                        .type(HomePageType.fromInteger(homePageBean.getHomePageType()))
                        .pcHomePage(homePageBean.getPcHomePage())
                        .mobileHomePage(homePageBean.getMobileHomePage())
                        .padHomePage(homePageBean.getPadHomePage()));
        this.duplicatedNameCheck(homePageBean, pId);
        AuthorityContext.getInstance().getAuthorityController().add(homepage);
        homePageBean.setId(homepage.getId());
        homePageBean.setSortIndex(homepage.getSortIndex());
        homePageBean.setEntryType(2);
        return homePageBean;
    }

    /**
     * The name check is skipped when the name is unchanged, since the entry would match itself.
     * The record is written by two separate calls: update for the name and description, and
     * updateExpandData for the home-page type and URLs held in the expand record.
     */
    public void editHomePage(String id, HomePageBean homePageBean) throws Exception {
        Authority homepage = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(id);
        if (!ComparatorUtils.equals(homepage.getDisplayName(), homePageBean.getText())) {
            this.duplicatedNameCheck(homePageBean, homepage.getParentId());
        }
        homepage.displayName(homePageBean.getText())
                .description(homePageBean.getDescription());
        HomePageExpandRecord homePageExpandRecord = (HomePageExpandRecord) homepage.getExpandDataRecord();
        homePageExpandRecord.setType(HomePageType.fromInteger(homePageBean.getHomePageType()));
        homePageExpandRecord.setPcHomePage(homePageBean.getPcHomePage());
        homePageExpandRecord.setMobileHomePage(homePageBean.getMobileHomePage());
        homePageExpandRecord.setPadHomePage(homePageBean.getPadHomePage());
        AuthorityContext.getInstance().getAuthorityController().update(homepage);
        AuthorityContext.getInstance().getAuthorityController().updateExpandData(homePageExpandRecord, homepage.getExpandType());
    }

    /**
     * Same placement and name check as addHomePage, but with expand type 3 and the bean's device
     * type. After the add, an operation record carrying the directory's full path is submitted to
     * MetricRegistry.
     */
    public DirectoryBean addDirectory(String pId, DirectoryBean directoryBean) throws Exception {
        long sortIndex = this.getMaxSortIndex(AuthorityContext.getInstance().getAuthorityController().findChildren(pId, QueryFactory.create()));
        Authority directory = (new Authority())
                .sortIndex(sortIndex + 1L)
                .parentId(pId)
                .displayName(directoryBean.getText())
                .description(directoryBean.getDescription())
                .deviceType(DeviceType.fromInteger(directoryBean.getDeviceType()))
                .expandType(3);
        this.duplicatedNameCheck(directoryBean, pId);
        AuthorityContext.getInstance().getAuthorityController().add(directory);
        directoryBean.setSortIndex(directory.getSortIndex());
        directoryBean.setId(directory.getId());
        directoryBean.setEntryType(3);
        directoryBean.setpId(pId);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage",
                "Dec-Directory", getInstance().getEntryFullPath(directory), "Dec-Log_Add"));
        return directoryBean;
    }

    /**
     * When the device type changes, children are recalculated before the directory itself is
     * updated. The recursion starts with parentChanged false, so a child whose bits come out
     * unchanged is skipped together with its subtree.
     */
    public void editDirectory(String id, DirectoryBean directoryBean) throws Exception {
        Authority directory = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(id);
        if (!ComparatorUtils.equals(directory.getDisplayName(), directoryBean.getText())) {
            this.duplicatedNameCheck(directoryBean, directory.getParentId());
        }
        int newDeviceType = directoryBean.getDeviceType();
        int oldDeviceType = directory.getDeviceType().toInteger();
        directory.displayName(directoryBean.getText())
                .description(directoryBean.getDescription())
                .deviceType(DeviceType.fromInteger(newDeviceType));
        if (newDeviceType != oldDeviceType) {
            this.recursiveUpdateChildrenEntry(id, newDeviceType, oldDeviceType, false, directory.getFullPath());
        }
        AuthorityContext.getInstance().getAuthorityController().update(directory);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage",
                "Dec-Directory", getInstance().getEntryFullPath(directory), "Dec-Log_Update"));
    }

    /**
     * Placement and name check as in addDirectory, with expand type 5 and the bean's path. The
     * path is then screened against CharLimitType.LINK_LIMIT, so a name clash is reported before
     * an illegal path, and in either case nothing is stored.
     */
    public LinkBean addLink(String directoryId, LinkBean linkBean) throws Exception {
        long sortIndex = this.getMaxSortIndex(AuthorityContext.getInstance().getAuthorityController().findChildren(directoryId, QueryFactory.create()));
        Authority link = (new Authority())
                .sortIndex(sortIndex + 1L)
                .parentId(directoryId)
                .displayName(linkBean.getText())
                .description(linkBean.getDescription())
                .deviceType(DeviceType.fromInteger(linkBean.getDeviceType()))
                .path(linkBean.getPath())
                .expandType(5);
        this.duplicatedNameCheck(linkBean, directoryId);
        if (WebServiceUtils.containIllegalChars(CharLimitType.LINK_LIMIT, linkBean.getPath())) {
            throw new SpecialCharProhibitException();
        }
        AuthorityContext.getInstance().getAuthorityController().add(link);
        linkBean.setId(link.getId());
        linkBean.setSortIndex(link.getSortIndex());
        linkBean.setEntryType(5);
        linkBean.setpId(directoryId);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage",
                "Dec-Basic_Link", getInstance().getEntryFullPath(link), "Dec-Log_Add"));
        return linkBean;
    }

    /**
     * The name check (only when the name changed) and the path check both run before any field of
     * the loaded entry is modified, so a rejected edit writes nothing.
     */
    public void editLink(String id, LinkBean linkBean) throws Exception {
        Authority link = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(id);
        if (!ComparatorUtils.equals(link.getDisplayName(), linkBean.getText())) {
            this.duplicatedNameCheck(linkBean, link.getParentId());
        }
        if (WebServiceUtils.containIllegalChars(CharLimitType.LINK_LIMIT, linkBean.getPath())) {
            throw new SpecialCharProhibitException();
        }
        link.displayName(linkBean.getText())
                .description(linkBean.getDescription())
                .deviceType(DeviceType.fromInteger(linkBean.getDeviceType()))
                .path(linkBean.getPath());
        AuthorityContext.getInstance().getAuthorityController().update(link);
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage",
                "Dec-Basic_Link", getInstance().getEntryFullPath(link), "Dec-Log_Update"));
    }

    /**
     * Only the display name and description are edited; the file entry's other stored fields are
     * written back as loaded.
     */
    public void editFileEntry(String id, FileBean fileBean) throws Exception {
        Authority file = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(id);
        if (!ComparatorUtils.equals(file.getDisplayName(), fileBean.getText())) {
            this.duplicatedNameCheck(fileBean, file.getParentId());
        }
        file.displayName(fileBean.getText())
                .description(fileBean.getDescription());
        AuthorityContext.getInstance().getAuthorityController().update(file);
    }

    /**
     * Starts from 0, so a null or empty list gives 0 and a negative index is never returned. For
     * sort indices 3, 7 and 5 it returns 7, and callers place the new entry at 8.
     */
    public long getMaxSortIndex(List<Authority> authorities) throws Exception {
        long sortIndex = 0L;
        if (authorities != null && !authorities.isEmpty()) {
            for (Authority authority : authorities) {
                if (authority.getSortIndex() > sortIndex) {
                    sortIndex = authority.getSortIndex();
                }
            }
            return sortIndex;
        } else {
            return sortIndex;
        }
    }

    /**
     * Both cover and icon are taken from the bean on every call, so a caller must send both
     * values.
     */
    public void editEntryCoverIcon(EntryBean entryBean) throws Exception {
        Authority entry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(entryBean.getId());
        entry.setCoverId(entryBean.getCover());
        entry.setIcon(entryBean.getIcon());
        AuthorityContext.getInstance().getAuthorityController().update(entry);
    }

    /**
     * Lists the children of entryId as seen by the first admin user, through
     * SuperEntryController.KEY with a null device. Only the tree fields and the cover and icon are
     * copied into DirectoryBean objects, and the admin list must not be empty.
     */
    public List<DirectoryBean> getEntrysWithCoverIcon(String entryId) throws Exception {
        List<EntryBean> entryBeans = SuperEntryController.KEY.getEntries((String) UserService.getInstance().getAdminUserIdList().get(0), null, entryId);
        return CollectionUtil.map(entryBeans, new CollectionUtil.MapIteratee<EntryBean, DirectoryBean>() {
            @Override
            public DirectoryBean convert(EntryBean item) throws Exception {
                DirectoryBean directoryBean = new DirectoryBean();
                directoryBean.setId(item.getId());
                directoryBean.setText(item.getText());
                directoryBean.setIsParent(item.isIsParent());
                directoryBean.setpId(item.getpId());
                directoryBean.setEntryType(item.getEntryType());
                directoryBean.setCover(item.getCover());
                directoryBean.setIcon(item.getIcon());
                return directoryBean;
            }
        });
    }

    /**
     * Counts authority records with expand type 2, the value addHomePage assigns.
     */
    public long getHomePageNums() throws Exception {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("expandType", 2));
        return AuthorityContext.getInstance().getAuthorityController().getEntryCount(queryCondition);
    }

    /**
     * DeviceUtils turns the requested device type into a set of DeviceType values. The count
     * covers entries of the given expand type whose device type is in that set.
     */
    public long getTerminalNums(int expandType, int deviceType) throws Exception {
        Set<DeviceType> deviceTypeSet = DeviceUtils.getSupportedDeviceType(deviceType);
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.in("deviceType", deviceTypeSet))
                .addRestriction(RestrictionFactory.eq("expandType", expandType));
        return AuthorityContext.getInstance().getAuthorityController().getEntryCount(queryCondition);
    }

    /**
     * Looks for children of directoryId whose display name equals the bean's text exactly; any
     * match throws DuplicatedNameException.
     */
    private void duplicatedNameCheck(EntryBean entryBeanBean, String directoryId) throws Exception {
        List<Authority> sameNameEntries = AuthorityContext.getInstance().getAuthorityController().findChildren(directoryId, QueryFactory.create().addRestriction(RestrictionFactory.eq("displayName", entryBeanBean.getText())));
        if (!sameNameEntries.isEmpty()) {
            throw new DuplicatedNameException();
        }
    }

    /**
     * If the referenced entry exists and has expand type 5 (the value addLink assigns), the device
     * key in result is overwritten with the link's path. A companion key, the device key plus
     * "entryType" (e.g. "pcURLentryType"), is set to 5. Otherwise the entry id stays in result.
     */
    private void dealWithHomePageEntry(String entryId, String device, Map<String, Object> result) throws Exception {
        Authority entry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(entryId);
        if (entry != null && entry.getExpandType() == 5) {
            result.put(device + "entryType", 5);
            result.put(device, entry.getPath());
        }
    }

    /**
     * Returns "" rather than null when the referenced entry no longer exists, so a missing target
     * shows as blank text.
     */
    private String getHomePageDisplayName(String entryId) throws Exception {
        Authority entry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(entryId);
        if (entry != null) {
            return entry.getDisplayName();
        }
        return "";
    }

    /**
     * Mutates the given beans in place. For beans of entry type 2 whose home-page type is the
     * entry-based type, each device's home page id is resolved to that entry's display name.
     */
    private void createHomePageList(List<EntryBean> homePageBeanList) throws Exception {
        for (EntryBean entryBean : homePageBeanList) {
            if (entryBean.getEntryType() == 2) {
                HomePageBean homePageBean = (HomePageBean) entryBean;
                if (homePageBean.getHomePageType() == HomePageEntryType.TYPE.toInteger()) {
                    homePageBean.setPcHomePageText(this.getHomePageDisplayName(homePageBean.getPcHomePage()));
                    homePageBean.setMobileHomePageText(this.getHomePageDisplayName(homePageBean.getMobileHomePage()));
                    homePageBean.setPadHomePageText(this.getHomePageDisplayName(homePageBean.getPadHomePage()));
                }
            }
        }
    }

    /**
     * Recomputes each child's device-type bits after its directory changed from oldDirDeviceType
     * to newDirDeviceType. It writes the child with fullPath set to the directory's fullPath plus
     * "-_-" plus the directory id, and recurses into child directories (expand type 3) with that
     * child's old and new bits.
     */
    private void recursiveUpdateChildrenEntry(String directoryId, int newDirDeviceType, int oldDirDeviceType, boolean parentChanged, String fullPath) throws Exception {
        List<Authority> childAuthorities = AuthorityContext.getInstance().getAuthorityController().findChildren(directoryId, QueryFactory.create());
        if (!childAuthorities.isEmpty()) {
            for (Authority childAuthority : childAuthorities) {
                int oldChildDeviceType = childAuthority.getDeviceType().toInteger();
                // The bits the child could effectively use under the old directory.
                int oldChildTheoreticalDeviceType = oldChildDeviceType & oldDirDeviceType;
                // Bits newly switched on in the directory; every child receives these.
                int changingDeviceType = (newDirDeviceType ^ oldDirDeviceType) & newDirDeviceType;
                // Bits of the child's effective old type that the directory did not toggle, for
                // bits within the supportAll mask; the XOR with that mask clears the toggled bits.
                // Example: the directory goes from 3 to 6 and the child holds 1, so the effective
                // bits are 1, changing is 4, and bits 1 and 4 are toggled. Unchanging is then 0
                // and the child becomes 4.
                int unchangingDeviceType = (newDirDeviceType ^ oldDirDeviceType ^ (new DeviceType()).supportAll().toInteger()) & oldChildTheoreticalDeviceType;
                // The changing and unchanging bits never overlap, so the sum equals their bitwise
                // OR.
                int resultChildDeviceType = changingDeviceType + unchangingDeviceType;
                // Without a parent move, an unchanged child needs no write and its subtree is left
                // alone. After a move, every descendant is rewritten so that its fullPath follows
                // the new location.
                if (resultChildDeviceType == oldChildDeviceType && !parentChanged) {
                    continue;
                }
                DeviceType newChildDeviceType = DeviceType.fromInteger(resultChildDeviceType);
                childAuthority.deviceType(newChildDeviceType)
                        .fullPath(fullPath + "-_-" + directoryId);
                AuthorityContext.getInstance().getAuthorityController().update(childAuthority);
                if (childAuthority.getExpandType() == 3) {
                    this.recursiveUpdateChildrenEntry(childAuthority.getId(), resultChildDeviceType, oldChildDeviceType, parentChanged, childAuthority.getFullPath());
                }
            }
        }
    }

    /**
     * Places one entry under targetId directly after prevId and returns how many sortIndex writes
     * were made. The device type is intersected with the target's, e.g. 7 under a target of 3
     * becomes 3.
     */
    private int moveEntry(String targetId, String prevId, Authority movingEntry, List<Authority> newBrotherEntries) throws Exception {
        int updateCount = 0;
        boolean parentChanged = !ComparatorUtils.equals(movingEntry.getParentId(), targetId);
        if (parentChanged) {
            // The old siblings are renumbered without the moving entry, closing the gap it leaves.
            List<Authority> oldBrotherEntries = AuthorityContext.getInstance().getAuthorityController().findChildren(movingEntry.getParentId(), QueryFactory.create().addSort("sortIndex").addRestriction(RestrictionFactory.neq("id", movingEntry.getId())));
            updateCount += this.reorderEntries(oldBrotherEntries);
            movingEntry.setParentId(targetId);
            // -1 guarantees reorderEntries sees a difference and writes the moved entry, since it
            // numbers from 1.
            movingEntry.setSortIndex(-1L);
        }
        int prevIndex = -1;
        for (int i = 0; i < newBrotherEntries.size(); ++i) {
            Authority brotherEntry = newBrotherEntries.get(i);
            if (ComparatorUtils.equals(prevId, brotherEntry.getId())) {
                prevIndex = i;
                break;
            }
        }
        // If prevId is null or not among the new siblings, prevIndex stays -1 and the entry is
        // inserted first.
        newBrotherEntries.add(prevIndex + 1, movingEntry);
        Authority targetEntry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(targetId);
        int oldDeviceType = movingEntry.getDeviceType().toInteger();
        int newDeviceType = oldDeviceType & targetEntry.getDeviceType().toInteger();
        movingEntry.setDeviceType(DeviceType.fromInteger(newDeviceType));
        // A target without fullPath yields just its id as the path; otherwise the target's id is
        // appended after "-_-".
        String fullPath = StringUtils.isEmpty(targetEntry.getFullPath()) ? targetId : targetEntry.getFullPath() + "-_-" + targetId;
        movingEntry.setFullPath(fullPath);
        // Directories pass the new bits and path down, so descendants are narrowed and, after a
        // parent change, re-pathed.
        if (movingEntry.getExpandType() == 3) {
            this.recursiveUpdateChildrenEntry(movingEntry.getId(), newDeviceType, oldDeviceType, parentChanged, fullPath);
        }
        // This renumbering is what persists the moved entry, together with its new parent, device
        // type and path, whenever its index differs from the stored one.
        updateCount += this.reorderEntries(newBrotherEntries);
        return updateCount;
    }

    /**
     * Rejects invalid targets first, then loads the target's children sorted by sortIndex without
     * the moving entry. Excluding it lets a reorder within the same parent pass the name check and
     * keeps it from being listed twice. Any remaining sibling with the same display name throws
     * DuplicatedNameException.
     */
    private List<Authority> getNewBrotherEntries(String targetId, Authority movingEntry) throws Exception {
        if (!this.checkRemovable(targetId, movingEntry)) {
            throw new EntryNotRemovableException();
        } else {
            List<Authority> newBrotherEntries = AuthorityContext.getInstance().getAuthorityController().findChildren(targetId, QueryFactory.create().addSort("sortIndex").addRestriction(RestrictionFactory.neq("id", movingEntry.getId())));
            for (Authority brotherEntry : newBrotherEntries) {
                if (ComparatorUtils.equals(movingEntry.getDisplayName(), brotherEntry.getDisplayName())) {
                    throw new DuplicatedNameException();
                }
            }
            return newBrotherEntries;
        }
    }

    /**
     * A target is valid only if it exists and suits the entry's kind: expand type 2 may only go
     * under "decision-homepage-root", and no other type may go there. It must also be neither the
     * moving entry nor one of its descendants.
     */
    private boolean checkRemovable(String targetId, Authority movingEntry) throws Exception {
        Authority targetEntry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(targetId);
        if (targetEntry == null) {
            return false;
        } else if (movingEntry.getExpandType() != 2 && ComparatorUtils.equals(targetEntry.getId(), "decision-homepage-root")) {
            return false;
        } else if (movingEntry.getExpandType() == 2 && !ComparatorUtils.equals(targetEntry.getId(), "decision-homepage-root")) {
            return false;
        } else {
            // 不能移动到自身或自身的子孙节点下
            while (targetEntry != null) {
                if (ComparatorUtils.equals(targetEntry.getId(), movingEntry.getId())) {
                    return false;
                }
                targetEntry = (Authority) AuthorityContext.getInstance().getAuthorityController().getById(targetEntry.getParentId());
            }
            return true;
        }
    }

    /**
     * Renumbers the list 1..n in list order and writes only the entries whose sortIndex differs.
     * For stored indices 1, 4 and 5 it writes two records, and that count is returned.
     */
    private int reorderEntries(List<Authority> reorderingEntries) throws Exception {
        int updateCount = 0;
        for (int i = 0; i < reorderingEntries.size(); ++i) {
            Authority brotherEntry = reorderingEntries.get(i);
            long index = i + 1;
            if (index != brotherEntry.getSortIndex()) {
                brotherEntry.setSortIndex(index);
                AuthorityContext.getInstance().getAuthorityController().update(brotherEntry);
                ++updateCount;
            }
        }
        return updateCount;
    }
}
