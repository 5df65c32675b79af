package com.fr.decision.backup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 备份/还原配置：参与的数据源及其表结构
 */
public class BackUpSetting {

    private List<SourceDetail> details = new ArrayList<SourceDetail>();

    public void addDetail(SourceDetail detail) {
        details.add(detail);
    }

    public List<SourceDetail> getDetails() {
        return details;
    }

    /**
     * @return 所有数据源涉及的实体类，用来建立备份库
     */
    public Set<Class> getAllTables() {
        Set<Class> tables = new LinkedHashSet<Class>();
        for (SourceDetail detail : details) {
            for (TableTopology topology : detail.getTables()) {
                collect(topology, tables);
            }
        }
        return tables;
    }

    /**
     * @param table 实体类
     * @return 表结构中包含该实体类的数据源，没有则为 null
     */
    public SourceDetail getRelevantDetail(Class table) {
        for (SourceDetail detail : details) {
            for (TableTopology topology : detail.getTables()) {
                if (topology.accept(table)) {
                    return detail;
                }
            }
        }
        return null;
    }

    private void collect(TableTopology topology, Set<Class> tables) {
        tables.add(topology.getTable());
        tables.addAll(topology.getAllTables());
        for (TableTopology child : topology.getChildren()) {
            collect(child, tables);
        }
        for (TableTopology fellow : topology.getFellowTables()) {
            collect(fellow, tables);
        }
    }
}
