package com.fr.decision.authority.session.controller;

import java.util.Set;

public interface AuthorityControllerAccess {

    int getAuthorityEntityType(Class entityClass) throws Exception;

    /**
     * 在所有已经注册的记录实体控制器扩展中查找并返回传入ID的记录父ID
     *
     * @param id 记录ID
     * @return 找到的父记录ID
     */
    String findParentAuthorityId(String id)throws Exception;

    /**
     * 在指定的实体控制器中查找并返回对应实体中ID为传入ID的父记录ID
     *
     * @param id 记录ID
     * @param entityClass 指定查找的记录实体
     * @return 找到的父记录ID
     */
    String findParentAuthorityId(String id, Class entityClass)throws Exception;

    /**
     * 在所有已经注册的记录实体控制器扩展中查找并返回传入ID的所有记录父ID
     *
     * @param id 记录ID
     * @return 找到的所有父记录ID
     */
    Set<String> findAllParentAuthorityId(String id) throws Exception;

    /**
     * 在指定的实体控制器中查找并返回对应实体中ID为传入ID的所有父记录ID
     *
     * @param id 记录ID
     * @param entityClass 指定查找的记录实体
     * @return 找到的所有父记录ID
     */
    Set<String> findAllParentAuthorityId(String id, Class entityClass) throws Exception;
}
