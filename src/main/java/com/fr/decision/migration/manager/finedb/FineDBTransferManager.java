/*
 * Supplies the transfer logic in AbstractTransferManager with the platform database context, a
 * fixed target option and process-wide registries of hooks and table relation providers. Hooks and
 * providers sit in static collections, so every instance sees the same registrations; only the
 * target option belongs to the instance. The relation maps of all providers are merged afresh on
 * each call.
 */
package com.fr.decision.migration.manager.finedb;

import com.fr.decision.backup.TableTopology;
import com.fr.decision.db.DecisionDBActivator;
import com.fr.decision.migration.manager.AbstractTransferManager;
import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.decision.migration.manager.finedb.extension.TableRelationProvider;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库中数据迁移管理器
 */
public class FineDBTransferManager extends AbstractTransferManager {

    /**
     * Shared by all instances and handed to the transfer logic as its hook set.
     */
    private static Set<FineDBTransferHook> progressHooks = new HashSet<FineDBTransferHook>();

    /**
     * Rebuilt on each getTableTopology call and cleared when a hook is unregistered; callers
     * receive this shared list itself.
     */
    private static List<TableTopology> topologies = new LinkedList<TableTopology>();

    /**
     * Insertion-ordered, so providers are consulted in registration order.
     */
    private static Set<TableRelationProvider> tableRelationProviders = new LinkedHashSet<TableRelationProvider>();

    private DBOption targetOption;

    public static void registerFineDBTransferHook(FineDBTransferHook hook) {
        progressHooks.add(hook);
    }

    public static void unregisterFineDBTransferHook(FineDBTransferHook hook){
        progressHooks.remove(hook);
        topologies.clear();
    }

    public static void registerTableRelation(TableRelationProvider provider) {
        tableRelationProviders.add(provider);
    }

    //获取所有表结构
    public static List<TableTopology> getTableTopology() {
        topologies.clear();
        for (TableRelationProvider provider : tableRelationProviders) {
            topologies.addAll(provider.getTableTopologies());
        }
        return topologies;
    }

    public FineDBTransferManager(DBOption targetOption) {
        this.targetOption = targetOption;
    }

    /**
     * Throws IllegalAccessException unless the DecisionDBActivator module exists, is running and
     * holds a DBContext singleton.
     */
    @Override
    protected DBContext getDBContext() throws Exception {
        //从决策平台数据库模块中获取数据库上下文
        Module decisionModule = ModuleContext.getModule(DecisionDBActivator.class);
        if (decisionModule == null || !decisionModule.isRunning()) {
            throw new IllegalAccessException("Decision refer could not find or is not running");
        }
        DBContext decisionDB = decisionModule.getSingleton(DBContext.class);
        if (decisionDB == null) {
            throw new IllegalAccessException("Could not find database refer");
        }
        return decisionDB;
    }

    @Override
    protected DBOption getTargetDBOption() {
        return targetOption;
    }

    @Override
    protected Set<FineDBTransferHook> getProgressHooks() {
        return progressHooks;
    }

    /**
     * Merges every provider's map by key: the first set seen for a key is stored, and later sets
     * for that key are added into it. Example: providers giving A to {B} and A to {C} yield A to
     * {B, C}.
     */
    @Override
    protected Map<Class, Set<Class>> getTableRelationMap() {
        Map<Class, Set<Class>> tableRelationMap = new HashMap<Class, Set<Class>>();
        for (TableRelationProvider provider : tableRelationProviders) {
            Map<Class, Set<Class>> map = provider.getRelationEntityMap();
            for(Map.Entry<Class, Set<Class>> entry : map.entrySet()) {
                if(!tableRelationMap.containsKey(entry.getKey())) {
                    tableRelationMap.put(entry.getKey(), entry.getValue());
                } else {
                    Set<Class> existSet = tableRelationMap.get(entry.getKey());
                    existSet.addAll(entry.getValue());
                }
            }
        }
        return tableRelationMap;
    }
}
