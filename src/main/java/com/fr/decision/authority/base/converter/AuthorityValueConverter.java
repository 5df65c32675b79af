/*
 * Maps an AuthorityValue to its integer database column and back through toInteger and
 * AuthorityValue.fromInteger.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.stable.db.entity.converter.BaseConverter;

public class AuthorityValueConverter extends BaseConverter<AuthorityValue, Integer> {
    @Override
    public Integer convertToDatabaseColumn(AuthorityValue authorityValue) {
        // Null is stored as the code of AuthorityValue.NONE, so the column never receives null.
        return authorityValue != null ? authorityValue.toInteger() : AuthorityValue.NONE.toInteger();
    }

    @Override
    public AuthorityValue convertToEntityAttribute(Integer s) {
        return AuthorityValue.fromInteger(s);
    }
}
