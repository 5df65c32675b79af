package com.fr.decision.backup;

import com.fr.stable.db.DBContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个数据源（数据库上下文）及其需要备份的表结构
 */
public class SourceDetail {

    private DBContext context;
    private List<TableTopology> tables;

    public SourceDetail(DBContext context, List<TableTopology> tables) {
        this.context = context;
        this.tables = tables == null ? new ArrayList<TableTopology>() : tables;
    }

    public DBContext getContext() {
        return context;
    }

    public List<TableTopology> getTables() {
        return tables;
    }
}
