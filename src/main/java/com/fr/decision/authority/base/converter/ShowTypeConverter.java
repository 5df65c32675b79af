/*
 * Writes a show type as its integer code and reads it back through ShowType.fromInteger, which
 * yields NoneShowType.TYPE for unregistered codes.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.type.show.NoneShowType;
import com.fr.decision.authority.base.constant.type.show.ShowType;
import com.fr.stable.db.entity.converter.BaseConverter;

/**
 * 转换 显示类型
 */
public class ShowTypeConverter extends BaseConverter<ShowType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(ShowType creationType) {
        // Null is stored as NoneShowType.TYPE's code.
        return creationType != null ? creationType.toInteger() : NoneShowType.TYPE.toInteger();
    }

    @Override
    public ShowType convertToEntityAttribute(Integer integer) {
        return ShowType.fromInteger(integer);
    }
}
