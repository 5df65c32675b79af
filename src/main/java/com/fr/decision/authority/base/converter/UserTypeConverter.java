/*
 * Maps a UserType to its integer column with toInteger and back with UserType.fromInteger.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.UserType;
import com.fr.stable.db.entity.converter.BaseConverter;

/**
 * 用户类型的转化类
 */
public class UserTypeConverter extends BaseConverter<UserType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(UserType userType) {
        // A null user type is written as the code of UserType.NONE.
        return userType != null ? userType.toInteger() : UserType.NONE.toInteger();
    }

    @Override
    public UserType convertToEntityAttribute(Integer s) {
        return UserType.fromInteger(s);
    }
}
