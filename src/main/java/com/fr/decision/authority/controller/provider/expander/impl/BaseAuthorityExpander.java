package com.fr.decision.authority.controller.provider.expander.impl;

import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;

/**
 * 权限对象扩展提供者的基类
 *
 * @param <T> 扩展数据记录
 * @param <P> 扩展数据实体
 */
public abstract class BaseAuthorityExpander<T extends BaseDataRecord, P extends BaseEntity> implements AuthorityExpanderProvider<T, P> {
}
