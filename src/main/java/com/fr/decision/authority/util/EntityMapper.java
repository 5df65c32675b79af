/*
 * Holds fixed, shared ColumnMapper constants, one per authority entity kind plus two reduced ones
 * for search. Each is built from a flat list of name pairs, and in every pair here both names are
 * the same. The search variants list only descriptive fields, with no id, parentId or fullPath.
 */
package com.fr.decision.authority.util;

import com.fr.decision.base.data.ColumnMapper;

public class EntityMapper {

    /**
     * Lists no description name, though the user converters copy description.
     */
    public static final ColumnMapper USER_MAPPER = new ColumnMapper(
            "id", "id",
            "userName","userName",
            "password","password",
            "realName","realName",
            "birthday","birthday",
            "male","male",
            "language","language",
            "mobile","mobile",
            "workPhone","workPhone",
            "email","email",
            "enable","enable",
            "creationType","creationType",
            "lastOperationType","lastOperationType",
            "userAlias","userAlias",
            "realAlias","realAlias"
            );

    /**
     * Includes parentId and fullPath but no alias, unlike the department converters.
     */
    public static final ColumnMapper DEPARTMENT_MAPPER = new ColumnMapper(
            "id", "id",
            "parentId","parentId",
            "name","name",
            "description","description",
            "enable","enable",
            "creationType","creationType",
            "lastOperationType","lastOperationType",
            "fullPath","fullPath"
    );

    /**
     * Five pairs: name, description, enable and the two operation types.
     */
    public static final ColumnMapper DEPARTMENT_MAPPER_FOR_SEARCH = new ColumnMapper(
            "name","name",
            "description","description",
            "enable","enable",
            "creationType","creationType",
            "lastOperationType","lastOperationType"
    );

    /**
     * Same five names as DEPARTMENT_MAPPER_FOR_SEARCH.
     */
    public static final ColumnMapper POST_MAPPER_FOR_SEARCH = new ColumnMapper(
            "name","name",
            "description","description",
            "enable","enable",
            "creationType","creationType",
            "lastOperationType","lastOperationType"
    );

    /**
     * POST_MAPPER_FOR_SEARCH plus id; no alias.
     */
    public static final ColumnMapper POST_MAPPER = new ColumnMapper(
            "id", "id",
            "name","name",
            "description","description",
            "enable","enable",
            "creationType","creationType",
            "lastOperationType","lastOperationType"
    );

    /**
     * Lists no description or alias, though the custom role converters copy both.
     */
    public static final ColumnMapper CUSTOM_ROLE_MAPPER = new ColumnMapper(
            "id", "id",
            "name","name",
            "enable","enable",
            "creationType","creationType",
            "lastOperationType","lastOperationType"
    );

    /**
     * Includes fullPath, the value that checkDepRoleFullPath recomputes from the department.
     */
    public static final ColumnMapper DEP_ROLE_MAPPER = new ColumnMapper(
            "id", "id",
            "departmentId","departmentId",
            "postId","postId",
            "creationType","creationType",
            "lastOperationType","lastOperationType",
            "fullPath","fullPath"
    );

    /**
     * Lists expandType and fullPath but no expandId, the entity field that holds the expansion
     * record's id.
     */
    public  static final ColumnMapper AUTHORITY_MAPPER = new ColumnMapper(
            "id", "id",
            "parentId","parentId",
            "displayName", "displayName",
            "description", "description",
            "sortIndex", "sortIndex",
            "coverId", "coverId",
            "path", "path",
            "deviceType", "deviceType",
            "icon", "icon",
            "expandType", "expandType",
            "mobileIcon", "mobileIcon",
            "fullPath", "fullPath"
    );
}
