package com.fr.decision.webservice.bean.user;

/**
 * 从数据集导入用户时对已有用户的处理
 */
public enum UserImportOperation {
    /**
     * 保留已有的用户
     */
    KEEP(0),
    /**
     * 先清空已有的用户(管理员除外)
     */
    CLEAR(1);

    private final int type;

    UserImportOperation(int type) {
        this.type = type;
    }

    /**
     * @param type 操作的编号
     * @return 编号对应的操作，未知的编号为 {@link #KEEP}
     */
    public static UserImportOperation parse(int type) {
        for (UserImportOperation operation : values()) {
            if (operation.type == type) {
                return operation;
            }
        }
        return KEEP;
    }
}
