// Stand-in for the product's core configuration com.fr.file.TableDataConfig: the server data sets the administrator stored.
package com.fr.file;

import com.fr.base.TableData;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server data sets stored by name (in the order added), kept in the platform database like any configuration.
 */
public class TableDataConfig extends DefaultConfiguration {

    private static volatile TableDataConfig instance;

    private ObjectMapConf<Map<String, TableData>> tableDatas =
            Holders.objMap(new LinkedHashMap<String, TableData>(), String.class, TableData.class, true);

    public static TableDataConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(TableDataConfig.class);
        }
        return instance;
    }

    /**
     * @return the data sets by name, a read-only view
     */
    public Map<String, TableData> getTableDatas() {
        return Collections.unmodifiableMap(tableDatas.get());
    }

    public TableData getTableData(String name) {
        return name == null ? null : tableDatas.get(name);
    }

    public void addTableData(String name, TableData tableData) {
        tableDatas.put(name, tableData);
    }

    public void removeTableData(String name) {
        tableDatas.remove(name);
    }
}
