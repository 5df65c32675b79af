package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.module.tool.ActivatorToolBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据迁移的构造器集合
 */
public class TransferDataFactory {

    private static final List<TransferDataBuilder> builders = ActivatorToolBox.sandbox(new ArrayList<TransferDataBuilder>(), new TransferDataBuilder[0]);

    public static void register(TransferDataBuilder builder) {
        if (builder != null) {
            builders.add(builder);
        }
    }

    public static void reset() {
        builders.clear();
    }

    /**
     * @param entityType 实体的类型
     * @return 支持该类型实体的构造器，没有时为 null
     */
    public static TransferDataBuilder getBuilder(int entityType) {
        for (TransferDataBuilder builder : builders) {
            if (builder.acceptEntityType(entityType)) {
                return builder;
            }
        }
        return null;
    }
}
