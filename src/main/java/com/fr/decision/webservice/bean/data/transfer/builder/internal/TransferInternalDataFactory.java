package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataBuilder;
import com.fr.module.tool.ActivatorToolBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 平台自身实体(目录、链接、主页)的迁移构造器集合
 */
public class TransferInternalDataFactory {

    private static final List<TransferDataBuilder> builders = ActivatorToolBox.sandbox(new ArrayList<TransferDataBuilder>(), new TransferDataBuilder[0]);

    /**
     * 注册构造器，同一类的构造器只注册一次
     */
    public static void register(TransferDataBuilder builder) {
        if (builder == null) {
            return;
        }
        for (TransferDataBuilder registered : builders) {
            if (registered.getClass() == builder.getClass()) {
                return;
            }
        }
        builders.add(builder);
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

    public static List<TransferDataBuilder> getBuilders() {
        return Collections.unmodifiableList(builders);
    }
}
