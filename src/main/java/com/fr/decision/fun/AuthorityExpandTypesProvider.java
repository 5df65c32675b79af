package com.fr.decision.fun;

import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.fun.mark.Mutable;

/**
 * 插件扩展的权限类型
 */
public interface AuthorityExpandTypesProvider extends Mutable {

    /**
     * @return 扩展的权限类型
     */
    AuthorityExpanderProvider[] registerProviders();

    /**
     * 扩展类型的数据表可用后调用
     *
     * @param accessor 数据库访问
     */
    void onDBAvailable(DBAccessor accessor);
}
