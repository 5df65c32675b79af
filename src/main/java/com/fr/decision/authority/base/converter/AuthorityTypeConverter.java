/*
 * Converts authority types to and from the integer column stored in the database, using the type's
 * toInteger code on write and AuthorityType.fromInteger on read.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.NoneAuthorityType;
import com.fr.stable.db.entity.converter.BaseConverter;

public class AuthorityTypeConverter extends BaseConverter<AuthorityType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(AuthorityType authorityType) {
        // A null type is written as NoneAuthorityType's code.
        return authorityType != null ? authorityType.toInteger() : NoneAuthorityType.TYPE.toInteger();
    }

    @Override
    public AuthorityType convertToEntityAttribute(Integer s) {
        return AuthorityType.fromInteger(s);
    }
}
