/*
 * Serves the server-side data set endpoints through one lazily created shared instance. Create,
 * update and listing go to DataSetProcessorFactory, which picks a processor by data set type. Name
 * lists, column lists and deletion read or change TableDataConfig directly, and every write runs
 * inside a Configurations.update transaction bound to TableDataConfig. Both preview overloads
 * follow the same path: resolve a TableData, build a name-to-value parameter map, pass it with the
 * page size to DataOperator.previewTableData, and turn the returned EmbeddedTableData into string
 * rows and column beans. A MemoryAlarmException during preview is rethrown as
 * DatasetMemoryAlarmException.
 */
package com.fr.decision.webservice.v10.datasource.dataset;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.operator.DataOperator;
import com.fr.decision.webservice.bean.dataset.DataSetBean;
import com.fr.decision.webservice.bean.dataset.DataSetColumnBean;
import com.fr.decision.webservice.bean.dataset.ParameterBean;
import com.fr.decision.webservice.bean.dataset.PreviewBean;
import com.fr.decision.webservice.bean.dataset.PreviewResultBean;
import com.fr.decision.webservice.bean.dataset.ServerDataSetBean;
import com.fr.decision.webservice.exception.dataset.DatasetMemoryAlarmException;
import com.fr.decision.webservice.v10.datasource.dataset.processor.impl.DataSetProcessorFactory;
import com.fr.file.TableDataConfig;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.restriction.MemoryAlarmException;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务端数据集数据的处理
 */
public class ServerDataSetService {

    /**
     * volatile is what makes the double-checked locking below work: without it another thread
     * could see a reference to an instance that is not fully constructed.
     */
    private static volatile ServerDataSetService instance;

    public static ServerDataSetService getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ServerDataSetService.class) {
                if (instance == null) {
                    instance = new ServerDataSetService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取所有服务端数据集数据
     *
     * @return 服务端数据集DATA集合
     */
    public List<ServerDataSetBean> getAllDataSets() throws Exception {
        return DataSetProcessorFactory.getAllServerDataSets();
    }

    /**
     * 新增服务端数据集
     *
     * @param bean 服务端数据集
     */
    public void addServerDataSet(ServerDataSetBean bean) throws Exception {
        DataSetProcessorFactory.addTableDataSet(bean);
    }

    /**
     * 修改服务端数据集
     *
     * @param bean 服务端数据集DATA
     */
    public void updateServerDataSet(ServerDataSetBean bean) throws Exception {
        DataSetProcessorFactory.updateTableDataSet(bean);
    }

    /**
     * 删除服务端数据集
     *
     * @param name 服务端数据集名字
     */
    public void deleteServerDataSet(final String name) {
        // The removal runs inside a configuration transaction on TableDataConfig. The name is
        // final so the anonymous worker can capture it.
        Configurations.update(new WorkerAdaptor(TableDataConfig.class) {
            @Override
            public void run() {
                TableDataConfig.getInstance().removeTableData(name);
            }
        });
    }

    /**
     * 获取服务端数据集参数
     *
     * @param bean 服务端数据集
     * @return 参数名list
     */
    public List<String> getParameterNames(ServerDataSetBean bean) throws Exception {
        // An unregistered data set type makes the factory return null, so the result is an empty
        // list rather than an error.
        TableData tableData = DataSetProcessorFactory.getTableDataSet(bean.getDatasetType(), bean.getDatasetData());
        List<String> parameters = new ArrayList<String>();
        if (tableData != null) {
            // Parameters are resolved with a fresh Calculator, so no request-time values take
            // part.
            ParameterProvider[] providers = tableData.getParameters(Calculator.createCalculator());
            for (ParameterProvider provider : providers) {
                parameters.add(provider.getName());
            }
        }
        return parameters;
    }

    /**
     * 服务端数据集预览
     *
     * @param pageSize 数据集预览pageSize
     * @param bean     服务端数据集
     * @return 服务端数据集预览结果
     */
    public PreviewResultBean preview(int pageSize, ServerDataSetBean bean) throws Exception {
        // The data set is built from the submitted JSON and is not saved. An unknown type gives an
        // empty PreviewResultBean.
        TableData tableData = DataSetProcessorFactory.getTableDataSet(bean.getDatasetType(), bean.getDatasetData());
        if (tableData == null) {
            return new PreviewResultBean();
        }

        // Parameter values come from the raw "parameters" array in the JSON, not from the
        // deserialized TableData. Each entry is keyed by its "name", so a repeated name keeps the
        // last value.
        JSONObject jsonObject = new JSONObject(bean.getDatasetData());
        JSONArray parameters = jsonObject.getJSONArray("parameters");
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        if (parameters != null) {
            for (int i = 0; i < parameters.length(); i++) {
                JSONObject parameter = parameters.getJSONObject(i);
                parameterMap.put(parameter.getString("name"), Parameter.getParameterFromJson(parameter).getValue());
            }
        }
        try {
            // A memory alarm raised while fetching the preview page is rethrown as the data set
            // specific exception, carrying the same message.
            EmbeddedTableData embeddedTableData = DataOperator.getInstance().previewTableData(tableData, parameterMap, pageSize);
            return createPreviewResult(embeddedTableData);
        } catch (MemoryAlarmException e) {
            throw new DatasetMemoryAlarmException(e.getMessage());
        }
    }

    /**
     * 获取数据集预览内容
     *
     * @param pageSize 数据集预览pageSize
     * @param bean     前端数据集预览
     * @return 预览结果
     */
    public PreviewResultBean preview(int pageSize, PreviewBean bean) throws Exception {
        // Unlike the other overload, this one previews a data set that is already saved, found by
        // name. An unknown name gives an empty result.
        TableData tableData = TableDataConfig.getInstance().getTableData(bean.getDatasetName());
        if (tableData == null) {
            return new PreviewResultBean();
        }
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        // The request's parameter list must not be null. A later bean with the same parameter name
        // overwrites an earlier one.
        for (ParameterBean parameterBean : bean.getParameters()) {
            Parameter parameter = parameterBean.createParameter();
            parameterMap.put(parameter.getName(), parameter.getValue());
        }
        try {
            EmbeddedTableData embeddedTableData = DataOperator.getInstance().previewTableData(tableData, parameterMap, pageSize);
            return createPreviewResult(embeddedTableData);
        } catch (MemoryAlarmException e) {
            throw new DatasetMemoryAlarmException(e.getMessage());
        }
    }

    /**
     * 获取数据集列表
     *
     * @return data列表
     * @throws Exception
     */
    public List<DataSetBean> getServerDataSetList() throws Exception {
        // Each stored name is used as both the display name and the value. The order follows the
        // configuration map's iteration order.
        List<DataSetBean> dataSetBeans = new ArrayList<DataSetBean>();
        Map<String, TableData> tableDataMap = TableDataConfig.getInstance().getTableDatas();
        for (Map.Entry<String, TableData> entry : tableDataMap.entrySet()) {
            String tableDataName = entry.getKey();
            DataSetBean dataSetBean = new DataSetBean();
            dataSetBean.setDataSetName(tableDataName);
            dataSetBean.setDataSetValue(tableDataName);
            dataSetBeans.add(dataSetBean);
        }
        return dataSetBeans;
    }

    /**
     * 根据数据集值获取数据集族列
     *
     * @param dataSetValue 数据集值
     * @return 数据集列信息
     */
    public List<DataSetColumnBean> getDataSetColumns(String dataSetValue) throws Exception {
        List<DataSetColumnBean> dataSetColumnBeans = new ArrayList<DataSetColumnBean>();
        // An unknown data set name leaves rs null, and the method returns an empty list.
        TableData td = TableDataConfig.getInstance().getTableData(dataSetValue);
        DataModel rs = null;
        if (td != null) {
            rs = td.createDataModel(Calculator.createCalculator(), 0);
        }
        if (null != rs) {
            DataSetColumnBean dataSetColumnBean;
            // If a TableDataException occurs part-way through, it is only logged, and the columns
            // collected before it stay in the result.
            try {
                for (int i = 0; i < rs.getColumnCount(); i++) {
                    String name = rs.getColumnName(i);
                    dataSetColumnBean = new DataSetColumnBean();
                    dataSetColumnBean.setDataSetValue(dataSetValue);
                    dataSetColumnBean.setColumnName(name);
                    // The column value is the zero-based column position; for example, the third
                    // column gets 2.
                    dataSetColumnBean.setColumnValue(i);
                    dataSetColumnBeans.add(dataSetColumnBean);

                }
            } catch (TableDataException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        // The model is released after reading, including after a logged TableDataException.
        if (null != rs) {
            rs.release();
        }
        return dataSetColumnBeans;
    }

    /**
     * Each row becomes an Object[] sized to the column count, with values turned into strings and
     * null turned into "". For example, the row [7, null, "a"] becomes ["7", "", "a"]. Each column
     * bean gets the column name and the simple name of its class.
     */
    private PreviewResultBean createPreviewResult(EmbeddedTableData embeddedTableData) {
        PreviewResultBean result = new PreviewResultBean();
        List rowData = embeddedTableData.getRowData();
        List rows = new ArrayList();

        int colCount = embeddedTableData.getColumnCount();
        for (Object row : rowData) {
            Object[] oneRow = new Object[colCount];
            int i = 0;
            for (Object value : (List) row) {
                oneRow[i++] = value != null ? value.toString() : "";
            }
            rows.add(oneRow);
        }
        result.setRows(rows);

        List<DataSetColumnBean> columns = new ArrayList<DataSetColumnBean>();
        for (int i = 0; i < embeddedTableData.getColumnCount(); i++) {
            DataSetColumnBean column = new DataSetColumnBean();
            column.setColumnName(embeddedTableData.getColumnName(i));
            Class columnClass = embeddedTableData.getColumnClass(i);
            // A column whose class is unknown is reported as "String".
            columnClass = columnClass != null ? columnClass : String.class;
            column.setColumnType(columnClass.getSimpleName());
            columns.add(column);
        }
        result.setColumns(columns);

        return result;
    }

}
