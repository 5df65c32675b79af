package com.fr.decision.authority.base.constant.type.operation;

/**
 * 未知的操作方式
 */
public class NoneOperationType extends OperationType {
    private static final long serialVersionUID = 1853265094830926717L;

    public static final NoneOperationType KEY = new NoneOperationType();

    @Override
    protected int getTypeValue() {
        return 0;
    }
}
