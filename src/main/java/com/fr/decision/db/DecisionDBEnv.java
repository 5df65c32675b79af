package com.fr.decision.db;

import com.fr.finedb.FineDBProperties;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.tool.EntityChecker;

/**
 * 决策平台数据库(FineDB)的上下文, 由 DecisionDBActivator 初始化; 插件可增删实体类后重载数据库
 */
public class DecisionDBEnv {
    private static volatile DBContext dbContext = null;

    public static DBContext getDBContext() {
        return dbContext;
    }

    public static void setDBContext(DBContext context) {
        dbContext = context;
    }

    /**
     * 检查实体类后加入数据库上下文, 重载数据库后生效
     */
    public static void addEntityClassAndCheck(Class entityClass) {
        EntityChecker.check(new Class[]{entityClass});
        requireContext().addEntityClass(entityClass);
    }

    /**
     * 从数据库上下文中移除实体类, 重载数据库后生效
     */
    public static void removeEntityClass(Class entityClass) {
        requireContext().removeEntityClass(entityClass);
    }

    /**
     * 以当前的数据库配置重新初始化数据库上下文, 使增删的实体类生效
     */
    public static void reloadDB() {
        DBContext context = dbContext;
        if (context == null) {
            FineLoggerFactory.getLogger().error("DecisionDB is not initialized, could not reload");
            return;
        }
        try {
            context.init(FineDBProperties.getInstance().get());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private static DBContext requireContext() {
        DBContext context = dbContext;
        if (context == null) {
            throw new IllegalStateException("DecisionDB is not initialized");
        }
        return context;
    }
}
