/*
 * String constants for operation-log entries, each paired with a Chinese comment naming the
 * action. Most begin with Dec-Log_, but UNLOCK uses Dec-System_ while ENABLE and DISABLE use
 * Dec-User_, so code must not assume a single prefix for every key.
 */
package com.fr.decision.record;

/**
 * 操作日志的常量
 *
 */
public class OperateConstants {
    //修改
    public static final String UPDATE = "Dec-Log_Update";
    //新增
    public static final String ADD = "Dec-Log_Add";
    //删除
    public static final String DELETE = "Dec-Log_Delete";
    //查询
    public static final String SEARCH = "Dec-Log_Search";
    //打开
    public static final String OPEN = "Dec-Log_Open";
    //关闭
    public static final String CLOSE = "Dec-Log_Close";
    //全选
    public static final String SELECT_ALL = "Dec-Log_Select_All";
    //清除
    public static final String CLEAR_ALL = "Dec-Log_Clear_All";
    //同步
    public static final String SYNC = "Dec-Log_Sync";
    //导入
    public static final String IMPORT = "Dec-Log_Import";
    //导出
    public static final String EXPORT = "Dec-Log_Export";
    //备份
    public static final String BACKUP = "Dec-Log_Backup";
    //还原
    public static final String RESTORE = "Dec-Log_Restore";
    //输出
    public static final String OUTPUT = "Dec-Log_Output";
    //测试
    public static final String TEST = "Dec-Log_Test";
    //登录
    public static final String LOGIN = "Dec-Log_Login";
    //登出
    public static final String LOGOUT = "Dec-Log_Logout";
    //完成
    public static final String FINISH = "Dec-Log_Finish";
    //重用
    public static final String REUSE = "Dec-Log_Reuse";
    //解锁
    public static final String UNLOCK = "Dec-System_Login_Unlock";
    //手动清理
    public static final String MANUAL_CLEAN = "Dec-Log_Manual_Clean";
    //自动清理
    public static final String AUTO_CLEAN = "Dec-Log_Auto_Clean";
    //启用用户
    public static final String ENABLE = "Dec-User_Enable";
    //禁用用户
    public static final String DISABLE = "Dec-User_Disable";
    //迁移
    public static final String MIGRATION = "Dec-Log_Migration";
    //切换
    public static final String SWITCH = "Dec-Log_Switch";
    //测试连接
    public static final String TEST_CONNECTION = "Dec-Log_Test_Connection";

    /**
     * A plain separator character, not an operation key like the constants above.
     */
    public static final String FORWARD_SLASH = "/";

    /**
     * Key for a sync ID change; the _Detail constant below is a separate fixed key, not a suffix
     * added at run time.
     */
    public static final String SYNC_ID_CHANGED = "Dec-Log_Sync_Id_Change";

    /**
     * Distinct constant sharing the SYNC_ID_CHANGED stem; nothing here links the two beyond that
     * naming.
     */
    public static final String SYNC_ID_CHANGED_DETAIL = "Dec-Log_Sync_Id_Change_Detail";
}
