/*
 * Turns an operation type into its integer code for storage and back through
 * OperationType.fromInteger, whose registry lookup returns NoneOperationType.KEY for any code not
 * registered.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.type.operation.NoneOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.stable.db.entity.converter.BaseConverter;

/**
 * 转换 操作类型
 */
public class OperationTypeConverter extends BaseConverter<OperationType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(OperationType creationType) {
        // Null is written as NoneOperationType.KEY's code.
        return creationType != null ? creationType.toInteger() : NoneOperationType.KEY.toInteger();
    }

    @Override
    public OperationType convertToEntityAttribute(Integer integer) {
        return OperationType.fromInteger(integer);
    }
}
