/*
 * Copies values between the authority data objects used by callers and the entities the DAOs
 * persist, with one static converter per type and direction. Each converter returns null for null
 * input; otherwise it builds a new object with chained setters, field by field, and passes values
 * on unchanged. Overloads taking a List<AuthorityDetail> run the plain converter and then attach
 * the list, which only the data objects carry. Authority objects differ: the entity stores only
 * the id of the expansion record, so converting back needs the record passed in.
 */
package com.fr.decision.authority.util;

import com.fr.decision.authority.base.extra.type.ExtraPropertyType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.data.personnel.UserRoleMiddle;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.List;

public class EntityConvertUtil {

    /**
     * Copies every user field to a new entity, the password exactly as the User holds it; the
     * entity gets no detail list.
     */
    public static UserEntity toUserEntity(User user) {
        if (user == null) {
            return null;
        }
        return new UserEntity()
                .id(user.getId())
                .description(user.getDescription())
                .userName(user.getUserName())
                .password(user.getPassword())
                .realName(user.getRealName())
                .birthday(user.getBirthday())
                .male(user.isMale())
                .mobile(user.getMobile())
                .language(user.getLanguage())
                .workPhone(user.getWorkPhone())
                .email(user.getEmail())
                .enable(user.isEnable())
                .creationType(user.getCreationType())
                .lastOperationType(user.getLastOperationType())
                .userAlias(user.getUserAlias())
                .realAlias(user.getRealAlias())
                ;
    }

    /**
     * Mirror of toUserEntity; the result has no authority detail list until one is attached.
     */
    public static User toUser(UserEntity userEntity) {
        if (userEntity == null) {
            return null;
        }
        return new User()
                .id(userEntity.getId())
                .description(userEntity.getDescription())
                .userName(userEntity.getUserName())
                .password(userEntity.getPassword())
                .realName(userEntity.getRealName())
                .birthday(userEntity.getBirthday())
                .male(userEntity.isMale())
                .mobile(userEntity.getMobile())
                .language(userEntity.getLanguage())
                .workPhone(userEntity.getWorkPhone())
                .email(userEntity.getEmail())
                .enable(userEntity.isEnable())
                .creationType(userEntity.getCreationType())
                .lastOperationType(userEntity.getLastOperationType())
                .userAlias(userEntity.getUserAlias())
                .realAlias(userEntity.getRealAlias())
                ;
    }

    /**
     * The null check is repeated because the plain converter returns null, and calling
     * authorityDetailList on that would throw a NullPointerException.
     */
    public static User toUser(UserEntity userEntity, List<AuthorityDetail> detailList) {
        if (userEntity == null) {
            return null;
        }
        return toUser(userEntity).authorityDetailList(detailList);
    }

    /**
     * Copies parentId and fullPath as they are; nothing here recomputes the path from the parent.
     */
    public static DepartmentEntity toDepartmentEntity(Department department) {
        if (department == null) {
            return null;
        }
        return new DepartmentEntity()
                .id(department.getId())
                .parentId(department.getParentId())
                .name(department.getName())
                .description(department.getDescription())
                .enable(department.isEnable())
                .creationType(department.getCreationType())
                .lastOperationType(department.getLastOperationType())
                .fullPath(department.getFullPath())
                .alias(department.getAlias())
                ;
    }


    /**
     * Reverse of toDepartmentEntity, field for field.
     */
    public static Department toDepartment(DepartmentEntity departmentEntity) {
        if (departmentEntity == null) {
            return null;
        }
        return new Department()
                .id(departmentEntity.getId())
                .parentId(departmentEntity.getParentId())
                .name(departmentEntity.getName())
                .description(departmentEntity.getDescription())
                .enable(departmentEntity.isEnable())
                .creationType(departmentEntity.getCreationType())
                .lastOperationType(departmentEntity.getLastOperationType())
                .fullPath(departmentEntity.getFullPath())
                .alias(departmentEntity.getAlias())
                ;
    }

    /**
     * Same pattern as the user overload: plain conversion first, then the detail list.
     */
    public static Department toDepartment(DepartmentEntity departmentEntity, List<AuthorityDetail> detailList) {
        if (departmentEntity == null) {
            return null;
        }
        return toDepartment(departmentEntity).authorityDetailList(detailList);
    }

    /**
     * Posts have no parent or path, so only id, name, description, enable flag, creation and last
     * operation types and alias are copied.
     */
    public static PostEntity toPostEntity(Post post) {
        if (post == null) {
            return null;
        }
        return new PostEntity()
                .id(post.getId())
                .name(post.getName())
                .description(post.getDescription())
                .enable(post.isEnable())
                .creationType(post.getCreationType())
                .lastOperationType(post.getLastOperationType())
                .alias(post.getAlias())
                ;
    }

    /**
     * Reverse of toPostEntity.
     */
    public static Post toPost(PostEntity postEntity) {
        if (postEntity == null) {
            return null;
        }
        return new Post()
                .id(postEntity.getId())
                .name(postEntity.getName())
                .description(postEntity.getDescription())
                .enable(postEntity.isEnable())
                .creationType(postEntity.getCreationType())
                .lastOperationType(postEntity.getLastOperationType())
                .alias(postEntity.getAlias())
                ;
    }

    /**
     * Null check kept for the same reason as in the user overload.
     */
    public static Post toPost(PostEntity postEntity, List<AuthorityDetail> detailList) {
        if (postEntity == null) {
            return null;
        }
        return toPost(postEntity).authorityDetailList(detailList);
    }

    /**
     * Custom roles carry the same flat fields as posts.
     */
    public static CustomRoleEntity toCustomRoleEntity(CustomRole customRole) {
        if (customRole == null) {
            return null;
        }
        return new CustomRoleEntity()
                .id(customRole.getId())
                .description(customRole.getDescription())
                .name(customRole.getName())
                .enable(customRole.isEnable())
                .creationType(customRole.getCreationType())
                .lastOperationType(customRole.getLastOperationType())
                .alias(customRole.getAlias())
                ;
    }

    /**
     * Reverse of toCustomRoleEntity.
     */
    public static CustomRole toCustomRole(CustomRoleEntity customRoleEntity) {
        if (customRoleEntity == null) {
            return null;
        }
        return new CustomRole()
                .id(customRoleEntity.getId())
                .description(customRoleEntity.getDescription())
                .name(customRoleEntity.getName())
                .enable(customRoleEntity.isEnable())
                .creationType(customRoleEntity.getCreationType())
                .lastOperationType(customRoleEntity.getLastOperationType())
                .alias(customRoleEntity.getAlias())
                ;
    }

    /**
     * Plain conversion, then the detail list, as for the other role types.
     */
    public static CustomRole toCustomRole(CustomRoleEntity customRoleEntity, List<AuthorityDetail> detailList) {
        if (customRoleEntity == null) {
            return null;
        }
        return toCustomRole(customRoleEntity).authorityDetailList(detailList);
    }

    /**
     * Flattens the authority: the expansion record is reduced to its id, and a null record gives a
     * null expandId. An Authority whose record has id "r1" yields an entity with expandId "r1" and
     * no record.
     */
    public static AuthorityObjectEntity toAuthorityObjectEntity(Authority authority) {
        if (authority == null) {
            return null;
        }
        return new AuthorityObjectEntity()
                .id(authority.getId())
                .parentId(authority.getParentId())
                .displayName(authority.getDisplayName())
                .description(authority.getDescription())
                .sortIndex(authority.getSortIndex())
                .coverId(authority.getCoverId())
                .icon(authority.getIcon())
                .mobileIcon(authority.getMobileIcon())
                .deviceType(authority.getDeviceType())
                .path(authority.getPath())
                .fullPath(authority.getFullPath())
                .expandType(authority.getExpandType())
                .expandId(authority.getExpandDataRecord() != null ? authority.getExpandDataRecord().getId() : null)
                ;
    }


    /**
     * Leaves expandDataRecord unset and does not carry the entity's expandId, so a caller that
     * needs the record must load it and use the two-argument overload.
     */
    public static Authority toAuthority(AuthorityObjectEntity authorityObjectEntity) {
        if (authorityObjectEntity == null) {
            return null;
        }
        return new Authority()
                .id(authorityObjectEntity.getId())
                .parentId(authorityObjectEntity.getParentId())
                .displayName(authorityObjectEntity.getDisplayName())
                .description(authorityObjectEntity.getDescription())
                .sortIndex(authorityObjectEntity.getSortIndex())
                .coverId(authorityObjectEntity.getCoverId())
                .icon(authorityObjectEntity.getIcon())
                .mobileIcon(authorityObjectEntity.getMobileIcon())
                .deviceType(authorityObjectEntity.getDeviceType())
                .path(authorityObjectEntity.getPath())
                .expandType(authorityObjectEntity.getExpandType())
                .fullPath(authorityObjectEntity.getFullPath())
                ;
    }

    /**
     * Same copy as the one-argument overload plus the caller's expansion record, which may be
     * null; the record is attached as given, without comparing its id to the entity's expandId.
     */
    public static Authority toAuthority(AuthorityObjectEntity authorityObjectEntity, BaseDataRecord expandDataRecord) {
        if (authorityObjectEntity == null) {
            return null;
        }
        return new Authority()
                .id(authorityObjectEntity.getId())
                .parentId(authorityObjectEntity.getParentId())
                .displayName(authorityObjectEntity.getDisplayName())
                .description(authorityObjectEntity.getDescription())
                .sortIndex(authorityObjectEntity.getSortIndex())
                .coverId(authorityObjectEntity.getCoverId())
                .icon(authorityObjectEntity.getIcon())
                .mobileIcon(authorityObjectEntity.getMobileIcon())
                .deviceType(authorityObjectEntity.getDeviceType())
                .path(authorityObjectEntity.getPath())
                .expandType(authorityObjectEntity.getExpandType())
                .expandDataRecord(expandDataRecord)
                .fullPath(authorityObjectEntity.getFullPath())
                ;
    }


    /**
     * Copies the department and post ids and the stored fullPath; the path is not recomputed from
     * the department here.
     */
    public static DepRole toDepRole(DepRoleEntity depRoleEntity) {
        if (depRoleEntity == null) {
            return null;
        }
        return new DepRole()
                .id(depRoleEntity.getId())
                .departmentId(depRoleEntity.getDepartmentId())
                .postId(depRoleEntity.getPostId())
                .creationType(depRoleEntity.getCreationType())
                .lastOperationType(depRoleEntity.getLastOperationType())
                .fullPath(depRoleEntity.getFullPath())
        ;
    }

    /**
     * Plain conversion, then the detail list; the entity side has none.
     */
    public static DepRole toDepRole(DepRoleEntity depRoleEntity, List<AuthorityDetail> detailList) {
        if (depRoleEntity == null) {
            return null;
        }
        return toDepRole(depRoleEntity).authorityDetailList(detailList);
    }

    /**
     * Reverse of the plain toDepRole.
     */
    public static DepRoleEntity toDepRoleEntity(DepRole depRole) {
        if (depRole == null) {
            return null;
        }
        return new DepRoleEntity()
                .id(depRole.getId())
                .departmentId(depRole.getDepartmentId())
                .postId(depRole.getPostId())
                .creationType(depRole.getCreationType())
                .lastOperationType(depRole.getLastOperationType())
                .fullPath(depRole.getFullPath())
        ;
    }

    /**
     * One-way conversion; this class builds no UserRoleMiddleEntity.
     */
    public static UserRoleMiddle toUserRoleMiddle(UserRoleMiddleEntity userRoleMiddleEntity) {
        if (userRoleMiddleEntity == null) {
            return null;
        }
        return new UserRoleMiddle()
                .id(userRoleMiddleEntity.getId())
                .userId(userRoleMiddleEntity.getUserId())
                .roleId(userRoleMiddleEntity.getRoleId())
                .roleType(userRoleMiddleEntity.getRoleType())
                ;
    }

    /**
     * Copies all seven grant fields unchanged; toAuthorityRecord is the exact reverse.
     */
    public static AuthorityEntity toAuthorityEntity(AuthorityRecord authorityRecord) {
        if (authorityRecord == null) {
            return null;
        }
        return new AuthorityEntity()
                .id(authorityRecord.getId())
                .authorityEntityId(authorityRecord.getAuthorityEntityId())
                .authorityEntityType(authorityRecord.getAuthorityEntityType())
                .authority(authorityRecord.getAuthority())
                .authorityType(authorityRecord.getAuthorityType())
                .roleId(authorityRecord.getRoleId())
                .roleType(authorityRecord.getRoleType())
                ;
    }

    public static AuthorityRecord toAuthorityRecord(AuthorityEntity authorityEntity) {
        if (authorityEntity == null) {
            return null;
        }
        return new AuthorityRecord()
                .id(authorityEntity.getId())
                .authorityEntityId(authorityEntity.getAuthorityEntityId())
                .authorityEntityType(authorityEntity.getAuthorityEntityType())
                .authority(authorityEntity.getAuthority())
                .authorityType(authorityEntity.getAuthorityType())
                .roleId(authorityEntity.getRoleId())
                .roleType(authorityEntity.getRoleType())
                ;
    }

    /**
     * The entity's type must not be null, since toInteger is called on it to get the integer the
     * data object keeps. The related id also changes name, from relatedId to relateId.
     */
    public static ExtraProperty toExtraProperty(ExtraPropertyEntity extraPropertyEntity) {
        if (extraPropertyEntity == null) {
            return null;
        }
        return new ExtraProperty()
                .id(extraPropertyEntity.getId())
                .name(extraPropertyEntity.getName())
                .type(extraPropertyEntity.getType().toInteger())
                .value(extraPropertyEntity.getValue())
                .relateId(extraPropertyEntity.getRelatedId())
                ;
    }

    /**
     * The integer type goes back through ExtraPropertyType.fromInteger, and relateId is stored as
     * relatedId.
     */
    public static ExtraPropertyEntity toExtraPropertyEntity(ExtraProperty extraProperty) {
        if (extraProperty == null) {
            return null;
        }
        return new ExtraPropertyEntity()
                .id(extraProperty.getId())
                .name(extraProperty.getName())
                .value(extraProperty.getValue())
                .relatedId(extraProperty.getRelateId())
                .type(ExtraPropertyType.fromInteger(extraProperty.getType()))
                ;
    }
}
