package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.stable.query.restriction.Restriction;

/**
 * 管理模块的限制条件：某些功能未开启时隐藏对应的模块
 */
public interface ModuleRestrictionBuilder {

    /**
     * @return 查询模块时附加的条件，没有限制时为 null
     */
    Restriction createRestriction() throws Exception;

    /**
     * @param module 模块
     * @return 权限管理里是否隐藏该模块
     */
    boolean filterInAuthorityManagement(Authority module);

    /**
     * @param module 模块
     * @return 模块入口里是否隐藏该模块
     */
    boolean filterInModuleEntry(Authority module);
}
