/*
 * Keeps a registry of UniversalServerTableDataProvider processors, keyed by type name, and uses it
 * to convert between ServerDataSetBean JSON and the TableData objects stored in TableDataConfig.
 * init registers the built-in "sql" and "tree" processors, then providers from
 * ExtraDecisionClassManager. It also listens for plugin start and stop events so plugin providers
 * are added or removed at runtime. Add and update check names against the stored configuration
 * before writing inside a Configurations.update transaction. A request whose type has no
 * registered processor is ignored without error. Listing maps each stored TableData back to a bean
 * by matching its exact class against the processors.
 */
package com.fr.decision.webservice.v10.datasource.dataset.processor.impl;

import com.fr.base.TableData;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.UniversalServerTableDataProvider;
import com.fr.decision.webservice.bean.dataset.ServerDataSetBean;
import com.fr.decision.webservice.exception.dataset.DataSetNotExistException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.file.TableDataConfig;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.plugin.solution.sandbox.collection.PluginSandboxCollections;
import com.fr.stable.Filter;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * V10服务端数据集操作工厂
 */
public class DataSetProcessorFactory {

    /**
     * This registry is shared by all static methods and the plugin listeners. Keys are
     * nameForTableData values, so a put with an existing name replaces the earlier processor.
     */
    private static final Map<String, UniversalServerTableDataProvider> processors = PluginSandboxCollections.newSandboxMap();

    public static void addTableDataSet(final ServerDataSetBean dataSetBean) throws Exception {
        // An unregistered type makes this method do nothing at all, without an exception.
        if (processors.containsKey(dataSetBean.getDatasetType())) {
            TableData td = TableDataConfig.getInstance().getTableData(dataSetBean.getDatasetName());
            if (td != null) {
                throw new DuplicatedNameException();
            }
            JSONObject json = new JSONObject(dataSetBean.getDatasetData());
            final UniversalServerTableDataProvider processor = processors.get(dataSetBean.getDatasetType());
            // Passing null as the old data set makes the processor build purely from the JSON.
            final TableData tableData = processor.deserialize(null, json);
            Configurations.update(new WorkerAdaptor(TableDataConfig.class) {
                @Override
                public void run() {
                    TableDataConfig.getInstance().addTableData(dataSetBean.getDatasetName(), tableData);
                }
            });

        }
    }

    public static void updateTableDataSet(final ServerDataSetBean dataSetBean) throws Exception {
        if (processors.containsKey(dataSetBean.getDatasetType())) {
            // datasetId holds the data set's current stored name, and datasetName holds the name
            // it should have afterwards.
            TableData oldTableData = TableDataConfig.getInstance().getTableData(dataSetBean.getDatasetId());
            if (oldTableData == null) {
                throw new DataSetNotExistException();
            }
            // Only a rename needs the duplicate check. Without this guard, keeping the same name
            // would find the data set itself and fail.
            if (!Objects.equals(dataSetBean.getDatasetId(), dataSetBean.getDatasetName())) {
                TableData td = TableDataConfig.getInstance().getTableData(dataSetBean.getDatasetName());
                if (td != null) {
                    throw new DuplicatedNameException();
                }
            }
            UniversalServerTableDataProvider processor = processors.get(dataSetBean.getDatasetType());
            JSONObject json = new JSONObject(dataSetBean.getDatasetData());
            // The stored version is passed in so the processor can carry over settings that the
            // JSON does not hold.
            final TableData tableData = processor.deserialize(oldTableData, json);
            Configurations.update(new WorkerAdaptor(TableDataConfig.class) {
                @Override
                public void run() {
                    // Remove and add run in one transaction. For a rename the entry moves to the
                    // new name; with the same name the entry is replaced.
                    TableDataConfig.getInstance().removeTableData(dataSetBean.getDatasetId());
                    TableDataConfig.getInstance().addTableData(dataSetBean.getDatasetName(), tableData);
                }
            });
        }
    }

    /**
     * 获取所有服务端数据集
     *
     * @return SINGLE_DATA集合
     */
    public static List<ServerDataSetBean> getAllServerDataSets() throws Exception {
        List<ServerDataSetBean> serverDataSetBeans = new ArrayList<ServerDataSetBean>();
        Map<String, TableData> tableDataMap = TableDataConfig.getInstance().getTableDatas();
        for (Map.Entry<String, TableData> entry : tableDataMap.entrySet()) {
            serverDataSetBeans.add(getServerDataSetBean(entry.getKey(), entry.getValue()));
        }
        // The beans come out in the reverse of the map's iteration order; for example, A, B, C
        // becomes C, B, A.
        Collections.reverse(serverDataSetBeans);
        return serverDataSetBeans;
    }

    public static ServerDataSetBean getServerDataSetBean(String name, TableData data) {
        for (UniversalServerTableDataProvider processor : processors.values()) {
            // The class must match exactly, so a subclass matches no processor. The first match in
            // the registry's iteration order wins.
            if (processor.classForTableData() == data.getClass()) {
                ServerDataSetBean bean = new ServerDataSetBean();
                try {
                    bean.setDatasetData(processor.serialize(data).toString());
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    bean.setDatasetData("");
                }
                bean.setDatasetName(name);
                bean.setDatasetType(processor.nameForTableData());
                return bean;
            }
        }
        // With no matching processor, the bean is built from the name alone, with no type or data
        // set.
        return new ServerDataSetBean(name);
    }

    public static TableData getTableDataSet(String type, String dataSetData) throws Exception {
        if (processors.containsKey(type)) {
            UniversalServerTableDataProvider processor = processors.get(type);
            // Builds a new, unsaved TableData from the JSON, with no stored version to copy from.
            return processor.deserialize(null, new JSONObject(dataSetData));
        }
        return null;
    }

    public static void init() {
        // The built-in processors are added first, so an ExtraDecisionClassManager provider with
        // the same name replaces them.
        processors.put(SQLDataSetProcessor.TYPE, SQLDataSetProcessor.KEY);
        processors.put(TreeDataSetProcessor.TYPE, TreeDataSetProcessor.KEY);

        Set<UniversalServerTableDataProvider> tableDataProviders = ExtraDecisionClassManager.getInstance().getArray("UniversalServerTableDataProvider");
        for (UniversalServerTableDataProvider provider : tableDataProviders) {
            processors.put(provider.nameForTableData(), provider);
        }
        // The filter limits both listeners to plugins whose runtime holds provider entries.
        Filter<PluginContext> contextFilter = new Filter<PluginContext>() {
            @Override
            public boolean accept(PluginContext context) {
                return context.getRuntime().contain("UniversalServerTableDataProvider");
            }
        };
        EventDispatcher.listen(PluginEventType.AfterRun, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                Set<UniversalServerTableDataProvider> providers = context.getRuntime().get("UniversalServerTableDataProvider");
                for (UniversalServerTableDataProvider provider : providers) {
                    // At plugin start an existing name is kept, so a plugin cannot displace a
                    // processor that is already registered.
                    if (!processors.containsKey(provider.nameForTableData())) {
                        processors.put(provider.nameForTableData(), provider);
                    }
                }
            }
        }, contextFilter);
        EventDispatcher.listen(PluginEventType.BeforeStop, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                Set<UniversalServerTableDataProvider> providers = context.getRuntime().get("UniversalServerTableDataProvider");
                for (UniversalServerTableDataProvider provider : providers) {
                    // The identity check means stopping a plugin removes only the processors it
                    // registered itself, not a same-named one from elsewhere.
                    if (processors.get(provider.nameForTableData()) == provider) {
                        processors.remove(provider.nameForTableData());
                    }
                }
            }
        }, contextFilter);
    }

    /**
     * After reset, add and update silently do nothing, and listing returns name-only beans, until
     * processors are registered again.
     */
    public static void reset() {
        processors.clear();
    }
}
