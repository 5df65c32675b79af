package com.fr.decision.authority.base.constant.type.operation;

/**
 * 同步创建/修改
 */
public class SyncOperationType extends OperationType {
    private static final long serialVersionUID = 3318620870465829213L;

    public static final SyncOperationType KEY = new SyncOperationType();

    @Override
    protected int getTypeValue() {
        return 2;
    }
}
