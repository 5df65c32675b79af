/*
 * Keeps static registries of privilege processors, external and internal privilege types, and
 * accepted entry entity types, each keyed by the value the registered object reports. Registration
 * rejects null and duplicate keys, so re-registering needs a reset first. Lookups by string or
 * role type fall back to a new DepartmentPostPrivilegeProcessor when nothing matches. Type lookups
 * return null instead. Listing methods return new collections built from the registries, and reset
 * empties all four.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.InternalPrivilegeType;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RoleTypePrivilegeProcessor 及权限类型的工厂类
 */
public class RoleTypePrivilegeProcessFactory {

    /**
     * Keyed by each processor's processorType().
     */
    private static Map<String, RoleTypePrivilegeProcessor> processorMap = ActivatorToolBox.sandbox(new HashMap<>());

    /**
     * Keyed by each external type's externalType().
     */
    private static Map<String, ExternalPrivilegeType<? extends BaseAuthority>> externalPrivilegeTypeMap = ActivatorToolBox.sandbox(new HashMap<>());

    /**
     * 内置的权限类型列表
     */
    private static Map<String, InternalPrivilegeType> internalPrivilegeTypeMap = ActivatorToolBox.sandbox(new HashMap<>());

    /**
     * 接受的实体类型,条目类型
     */
    private static List<Integer> acceptEntityTypes = ActivatorToolBox.sandbox(new ArrayList<>(), new Integer[0]);

    /**
     * 注册Processor
     *
     * @param process RoleTypePrivilegeProcessor
     */
    public static void registerProcessor(RoleTypePrivilegeProcessor process) {
        if (process == null) {
            throw new IllegalArgumentException("processorType should not be null");
        }
        String processorType = process.processorType();
        // A duplicate key throws rather than replacing the existing processor.
        if (processorMap.containsKey(processorType)) {
            throw new IllegalArgumentException("processorType with type value " + processorType + " is already exists");
        }
        processorMap.put(processorType, process);
    }

    /**
     * 注册ExternalPrivilegeType
     *
     * @param privilegeType BaseAuthority
     */
    public static void registerExternalPrivilegeType(ExternalPrivilegeType<? extends BaseAuthority> privilegeType) {
        if (privilegeType == null) {
            throw new IllegalArgumentException("privilegeType should not be null");
        }
        String type = privilegeType.externalType();
        if (externalPrivilegeTypeMap.containsKey(type)) {
            throw new IllegalArgumentException("privilegeType with type value " + type + " is already exists");
        }
        externalPrivilegeTypeMap.put(type, privilegeType);
    }

    /**
     * 注册InternalPrivilege
     *
     * @param privilegeType privilegeType
     */
    public static void registerInternalPrivilegeType(InternalPrivilegeType privilegeType) {
        if (privilegeType == null) {
            throw new IllegalArgumentException("privilegeType should not be null");
        }
        String type = privilegeType.internalType();
        if (internalPrivilegeTypeMap.containsKey(type)) {
            throw new IllegalArgumentException("privilegeType with type value " + type + " is already exists");
        }
        internalPrivilegeTypeMap.put(type, privilegeType);
    }

    /**
     * 注册接受的权限条目类型
     *
     * @param entryEntityType 条目类型
     */
    public static void registerEntryEntityTypes(int entryEntityType) {
        // Values are autoboxed, so contains compares by equality; registering the same number
        // twice throws.
        if (acceptEntityTypes.contains(entryEntityType)) {
            throw new IllegalArgumentException("expandRecordType with type value " + entryEntityType + " is already exists");
        }
        acceptEntityTypes.add(entryEntityType);
    }

    /**
     * 查找RoleTypePrivilegeProcessor
     *
     * @param processorType String
     * @return RoleTypePrivilegeProcessor
     */
    public static RoleTypePrivilegeProcessor getRoleTypePrivilegeProcessor(String processorType) {
        // An unknown key gets a newly created DepartmentPostPrivilegeProcessor on every call, not
        // a registered instance.
        RoleTypePrivilegeProcessor entry = processorMap.get(processorType);
        if (entry == null) {
            return new DepartmentPostPrivilegeProcessor();
        }
        return entry;
    }

    /**
     * 查找RoleTypePrivilegeProcessor
     *
     * @param roleType RoleType
     * @return RoleTypePrivilegeProcessor
     */
    public static RoleTypePrivilegeProcessor getRoleTypePrivilegeProcessor(RoleType roleType) {
        // Linear scan returning the first processor with this role type; if two share a role type,
        // the map's iteration order decides which one is returned.
        for (RoleTypePrivilegeProcessor value : processorMap.values()) {
            if (value.roleType() == roleType) {
                return value;
            }
        }
        return new DepartmentPostPrivilegeProcessor();
    }

    /**
     * 查找ExternalPrivilegeType
     *
     * @param externalType String
     * @return ExternalPrivilegeType
     */
    public static <T extends BaseAuthority> ExternalPrivilegeType<T> getExternalType(String externalType) {
        // Unchecked cast: the caller's choice of T is not verified here, and null is returned for
        // an unregistered key.
        ExternalPrivilegeType<? extends BaseAuthority> privilegeType = externalPrivilegeTypeMap.get(externalType);
        return (ExternalPrivilegeType<T>) privilegeType;
    }

    /**
     * 获取注册的所有ExternalPrivilege
     *
     * @return List<ExternalPrivilegeType>
     */
    public static List<ExternalPrivilegeType<? extends BaseAuthority>> getAllExternalTypes() {
        // The list is a new collection, so adding to or removing from it leaves the registry
        // unchanged.
        List<ExternalPrivilegeType<? extends BaseAuthority>> externalPrivilegeTypes = new ArrayList<>();
        for (Map.Entry<String, ExternalPrivilegeType<? extends BaseAuthority>> entry : externalPrivilegeTypeMap.entrySet()) {
            externalPrivilegeTypes.add(entry.getValue());
        }
        return externalPrivilegeTypes;
    }

    /**
     * 查找InternalPrivilegeType
     *
     * @param internalType String
     * @return InternalPrivilegeType
     */
    public static InternalPrivilegeType getInternalType(String internalType) {
        return internalPrivilegeTypeMap.get(internalType);
    }

    /**
     * 查找InternalPrivilegeType
     *
     * @param entryExpand int
     * @return InternalPrivilegeType
     */
    public static InternalPrivilegeType getInternalType(int entryExpand) {
        // Returns the first internal type whose accepted entity types contain the value, e.g. a
        // type accepting {1, 2} matches 2; with no match it returns null, which
        // recordInternalAuthoritySetting checks for.
        List<InternalPrivilegeType> typeList = getAllInternalTypes();
        for (InternalPrivilegeType type : typeList) {
            if (ArrayUtils.contains(type.acceptEntityTypes(), entryExpand)) {
                return type;
            }
        }
        return null;
    }

    /**
     * 获取注册的所有InternalPrivilegeType
     *
     * @return List<InternalPrivilegeType>
     */
    public static List<InternalPrivilegeType> getAllInternalTypes() {
        List<InternalPrivilegeType> internalPrivilegeTypes = new ArrayList<>();
        for (Map.Entry<String, InternalPrivilegeType> entry : internalPrivilegeTypeMap.entrySet()) {
            internalPrivilegeTypes.add(entry.getValue());
        }
        return internalPrivilegeTypes;
    }


    /**
     * 获取实体类型
     *
     * @return 实体列表
     */
    public static Integer[] getAllEntryEntityTypes() {
        // Copies the registered types into a new array in registration order, so callers cannot
        // alter the list through it.
        return acceptEntityTypes.toArray(new Integer[0]);
    }

    /**
     * After reset, processor lookups fall back to the default processor and type lookups return
     * null until everything is registered again.
     */
    public static void reset() {
        processorMap.clear();
        externalPrivilegeTypeMap.clear();
        internalPrivilegeTypeMap.clear();
        acceptEntityTypes.clear();
    }
}
