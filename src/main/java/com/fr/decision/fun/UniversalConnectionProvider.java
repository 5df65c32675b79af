package com.fr.decision.fun;

import com.fr.data.impl.Connection;
import com.fr.json.JSONObject;
import com.fr.stable.fun.mark.Mutable;

/**
 * 数据连接类型接口，一个类型对应一种数据连接，负责它和前端json的相互转换
 */
public interface UniversalConnectionProvider<T extends Connection> extends Mutable {

    /**
     * @return 数据连接类型名称
     */
    String nameForConnection();

    /**
     * @return 数据连接类
     */
    Class<T> classForConnection();

    /**
     * 由前端json生成数据连接
     *
     * @param oldConnection 修改前的数据连接，新增时为null
     * @param json          前端提交的数据连接内容
     * @return 数据连接
     */
    T deserialize(T oldConnection, JSONObject json) throws Exception;

    /**
     * 将数据连接转为前端json
     *
     * @param connection 数据连接
     * @return json
     */
    JSONObject serialize(T connection) throws Exception;
}
