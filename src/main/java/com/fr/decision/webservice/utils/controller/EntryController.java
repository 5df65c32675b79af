/*
 * Declares EntryBean directory queries for a user. They cover first-level roots, lookup by id, the
 * children of a parent, and keyword searches returned as trees or flat lists. Other queries filter
 * by AuthorityType, by an int cloud resource type, or by Device, and some list home pages and
 * their children. Several overloads share a name and differ only in parameters. Their docs mark
 * the device-based getEntries and getAllEntries forms as compatibility versions. Every method
 * returns a List except the paged getEntries, which returns a DataList.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.stable.query.data.DataList;
import com.fr.stable.web.Device;

import java.util.List;

/**
 * The four getEntries overloads all start with String arguments. In the Device form the third
 * String is a parent id, while in the Device-plus-AuthorityType form it is an entry type. Pass
 * arguments carefully, since the compiler cannot catch a swapped String.
 */
public interface EntryController {

    /**
     * A single yes/no check of whether the operator holds the given AuthorityType on one entry,
     * unlike the other methods, which return filtered lists.
     */
    boolean doesUserHasEntityAuth(String operator, String entryId, AuthorityType type) throws Exception;

    /**
     *获取用户所能访问的第一层文件夹集
     *
     * @param username  用户名
     * @return  次级父级文件夹
     * @throws Exception
     */
    List<EntryBean> getRoots(String username) throws Exception;

    /**
     * 通过目录id获取目录名称
     *
     * @param username  用户名
     * @param entryId   文件夹ID
     * @return  目录名称
     * @throws Exception
     */
    EntryBean getEntryById(String username, String entryId) throws Exception;

    /**
     * 获取某个目录下的所有子目录(兼容老版本)
     * @param username
     * @param parentId
     * @throws Exception
     */
    List<EntryBean> getEntries(String username, Device device, String parentId) throws Exception;

    /**
     * 获取某个目录下的所有子目录
     * @param username
     * @param parentId
     * @return
     * @throws Exception
     */
    List<EntryBean> getEntries(String username, String parentId, AuthorityType typeValue) throws Exception;

    /**
     *检索用户所能访问的第一层文件夹集
     *
     * @param username  用户名
     * @param keyword   文件夹名称关键字
     * @return  文件夹集
     * @throws Exception
     */
    List<EntryBean> searchDirectoryEntryTree(String username, String keyword) throws Exception;

    /**
     * 检索用户所能访问的第一层文件夹集
     *
     * @param username  用户名
     * @param keyword   文件夹名称关键字
     * @param type     用户权限
     * @return  次级父级文件夹的层级
     * @throws Exception
     */
    List<EntryBean> searchDirectoryEntryTreeByPrivilege(String username, String keyword, AuthorityType type) throws Exception;

    /**
     * 检索树形结构
     * @param username
     * @param keyword
     * @return
     * @throws Exception
     */
    List<EntryBean> searchEntryTree(String username, String keyword) throws Exception;

    /**
     * 通过类型和权限进行检索
     * @param username
     * @param operationType
     * @param keyword
     * @param cloudResourceType
     * @return
     * @throws Exception
     */
    List<EntryBean> getChildEntryByPrivilegeAndEntryType(String username, String operationType, AuthorityType keyword, int cloudResourceType) throws Exception;

    /**
     * 获取某个类型下的所有目录树
     * @param username
     * @param cloudResourceType
     * @return
     * @throws Exception
     */
    List<EntryBean> getEntryTreeByEntryType(String username, int cloudResourceType) throws Exception;

    /**
     * 以列表的形式检索所有符合条件的目录
     * @param username
     * @param device
     * @param keyword
     * @param cloudResourceType
     * @return
     * @throws Exception
     */
    List<EntryBean> searchEntryList(String username, Device device, String keyword, int cloudResourceType) throws Exception;

    /**
     * 获取仪表板(兼容老版本)
     * @param username
     * @param device
     * @return
     * @throws Exception
     */
    List<EntryBean> getAllEntries(String username, Device device) throws Exception;

    /**
     * 获取仪表板树
     * @param username
     * @param device
     * @return
     * @throws Exception
     */
    List<EntryBean> getEntryTree(String username, Device device) throws Exception;

    /**
     * 获取仪表板列表
     * @param username
     * @return
     * @throws Exception
     */
    List<EntryBean> getAllEntries(String username) throws Exception;

    /**
     * 获取首页列表
     * @param username
     * @return
     * @throws Exception
     */
    List<EntryBean> getAllHomePages(String username) throws Exception;

    /**
     * 获取首页列表的子节点
     * @param username
     * @param parentId
     * @return
     * @throws Exception
     */
    List<EntryBean> getHomePages(String username, String parentId) throws Exception;

    /**
     * Same inputs as the two-argument getHomePages plus an AuthorityType.
     */
    List<EntryBean> getHomePages(String username, String parentId, AuthorityType authType) throws Exception;

    /**
     * 获取某个特定类型的所有目录
     * @param username
     * @param device
     * @param entryType
     * @return
     * @throws Exception
     */
    List<EntryBean> getEntries(String username, Device device, String entryType, AuthorityType authType) throws Exception;

    /**
     * Paged overload: it takes the folder id with page and pageSize instead of a Device or
     * AuthorityType, and returns a DataList carrying the page rather than a List.
     */
    DataList<EntryBean> getEntries(String operator, String folderId, int page, int pageSize) throws Exception;
}
