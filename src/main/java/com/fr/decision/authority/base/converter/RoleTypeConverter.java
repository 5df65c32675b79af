/*
 * Maps a RoleType to its integer column with toInteger and back with RoleType.fromInteger.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.db.entity.converter.BaseConverter;

/**
 * 角色类型的转化类
 */
public class RoleTypeConverter extends BaseConverter<RoleType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(RoleType userType) {
        // A null role type is written as the code of RoleType.NONE.
        return userType != null ? userType.toInteger() : RoleType.NONE.toInteger();
    }

    @Override
    public RoleType convertToEntityAttribute(Integer s) {
        return RoleType.fromInteger(s);
    }
}
