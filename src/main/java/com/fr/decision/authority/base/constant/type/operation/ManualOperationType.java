package com.fr.decision.authority.base.constant.type.operation;

/**
 * 手动创建/修改
 */
public class ManualOperationType extends OperationType {
    private static final long serialVersionUID = -6204771638257129385L;

    public static final ManualOperationType KEY = new ManualOperationType();

    @Override
    protected int getTypeValue() {
        return 1;
    }
}
