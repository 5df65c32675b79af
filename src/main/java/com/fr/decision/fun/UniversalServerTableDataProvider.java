package com.fr.decision.fun;

import com.fr.base.TableData;
import com.fr.json.JSONObject;
import com.fr.stable.fun.mark.Mutable;
import com.fr.web.struct.Atom;

/**
 * 服务器数据集类型接口，一个类型对应一种数据集，负责它和前端json的相互转换
 */
public interface UniversalServerTableDataProvider<T extends TableData> extends Mutable {

    int CURRENT_LEVEL = 1;

    /**
     * @return 数据集类型名称
     */
    String nameForTableData();

    /**
     * @return 数据集类
     */
    Class<T> classForTableData();

    /**
     * 由前端json生成数据集
     *
     * @param oldDataSet 修改前的数据集，新增时为null
     * @param json       前端提交的数据集内容
     * @return 数据集
     */
    T deserialize(T oldDataSet, JSONObject json) throws Exception;

    /**
     * 将数据集转为前端json
     *
     * @param dataSet 数据集
     * @return json
     */
    JSONObject serialize(T dataSet) throws Exception;

    /**
     * @return 前端编辑该类型数据集所需的资源
     */
    Atom client();
}
