/*
 * Stores an extra property type as its integer code and rebuilds it through
 * ExtraPropertyType.fromInteger, which returns NonePropertyType.TYPE for codes with no registered
 * type.
 */
package com.fr.decision.authority.base.converter.extra;

import com.fr.decision.authority.base.extra.type.ExtraPropertyType;
import com.fr.decision.authority.base.extra.type.NonePropertyType;
import com.fr.stable.db.entity.converter.BaseConverter;

public class PropertyTypeConverter extends BaseConverter<ExtraPropertyType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(ExtraPropertyType extraPropertyType) {
        // Null is written as NonePropertyType.TYPE's code.
        return extraPropertyType != null ? extraPropertyType.toInteger() : NonePropertyType.TYPE.toInteger();
    }

    @Override
    public ExtraPropertyType convertToEntityAttribute(Integer s) {
        return ExtraPropertyType.fromInteger(s);
    }
}
