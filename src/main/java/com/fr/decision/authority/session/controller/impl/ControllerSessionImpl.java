/*
 * Session object passed to authority data operators, bundling the authority DAOs, the authority
 * controller, a DAO session and a session cache. The DAO session and the cache are fixed when the
 * session is built, while every DAO and the controller start as null and are filled in later
 * through setters. Whoever builds the session therefore has to call each setter it needs before
 * handing the session out, because the getters return the fields unchanged.
 */
package com.fr.decision.authority.session.controller.impl;

import com.fr.decision.authority.dao.AuthorityDAO;
import com.fr.decision.authority.dao.AuthorityObjectDAO;
import com.fr.decision.authority.dao.CustomRoleDAO;
import com.fr.decision.authority.dao.DepRoleDAO;
import com.fr.decision.authority.dao.DepartmentDAO;
import com.fr.decision.authority.dao.ExtraPropertyDAO;
import com.fr.decision.authority.dao.PostDAO;
import com.fr.decision.authority.dao.UserDAO;
import com.fr.decision.authority.dao.UserRoleMiddleDAO;
import com.fr.decision.authority.session.controller.AuthorityControllerAccess;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.cache.SessionCache;
import com.fr.stable.db.session.DAOSession;

/**
 * 权限配置管理器会话对象的实现，持有各个DAO、权限控制器及共享的会话缓存。
 */
public class ControllerSessionImpl implements ControllerSession {
    /**
     * Every DAO starts null and its getter returns null until the matching setter has run.
     */
    private AuthorityDAO authorityDAO           = null;
    private AuthorityObjectDAO authorityObjectDAO = null;
    private CustomRoleDAO customRoleDAO         = null;
    private DepartmentDAO departmentDAO         = null;
    private DepRoleDAO depRoleDAO               = null;
    private PostDAO postDAO                     = null;
    private UserDAO userDAO                     = null;
    private UserRoleMiddleDAO userRoleMiddleDAO = null;
    private ExtraPropertyDAO extraPropertyDAO   = null;

    /**
     * Backs parent-record lookups across the registered record controllers; it is also null until
     * setAuthorityController is called.
     */
    private AuthorityControllerAccess authorityController = null;

    private DAOSession daoSession;
    private SessionCache sessionCache;

    public ControllerSessionImpl(DAOSession daoSession, DBProvider provider) {
        this.daoSession = daoSession;
        // The cache is obtained from SessionCache.getSharedCache for the given provider instead of
        // being created for each session, and getSessionCache returns it unchanged.
        this.sessionCache = SessionCache.getSharedCache(provider);
    }

    @Override
    public AuthorityDAO getAuthorityDAO() {
        return authorityDAO;
    }

    /**
     * Setters replace the field without any check, so passing null clears a DAO that was set
     * earlier.
     */
    public void setAuthorityDAO(AuthorityDAO authorityDAO) {
        this.authorityDAO = authorityDAO;
    }

    @Override
    public AuthorityObjectDAO getAuthorityObjectDAO() {
        return authorityObjectDAO;
    }

    public void setAuthorityObjectDAO(AuthorityObjectDAO authorityObjectDAO) {
        this.authorityObjectDAO = authorityObjectDAO;
    }

    @Override
    public CustomRoleDAO getCustomRoleDAO() {
        return customRoleDAO;
    }

    public void setCustomRoleDAO(CustomRoleDAO customRoleDAO) {
        this.customRoleDAO = customRoleDAO;
    }

    @Override
    public DepartmentDAO getDepartmentDAO() {
        return departmentDAO;
    }

    public void setDepartmentDAO(DepartmentDAO departmentDAO) {
        this.departmentDAO = departmentDAO;
    }

    @Override
    public DepRoleDAO getDepRoleDAO() {
        return depRoleDAO;
    }

    public void setDepRoleDAO(DepRoleDAO depRoleDAO) {
        this.depRoleDAO = depRoleDAO;
    }

    @Override
    public PostDAO getPostDAO() {
        return postDAO;
    }

    public void setPostDAO(PostDAO postDAO) {
        this.postDAO = postDAO;
    }

    @Override
    public UserDAO getUserDAO() {
        return userDAO;
    }

    public void setUserDAO(UserDAO userDAO) {
        this.userDAO = userDAO;
    }

    @Override
    public UserRoleMiddleDAO getUserRoleMiddleDAO() {
        return userRoleMiddleDAO;
    }

    public void setUserRoleMiddleDAO(UserRoleMiddleDAO userRoleMiddleDAO) {
        this.userRoleMiddleDAO = userRoleMiddleDAO;
    }

    @Override
    public ExtraPropertyDAO getExtraPropertyDAO() {
        return extraPropertyDAO;
    }

    public void setExtraPropertyDAO(ExtraPropertyDAO extraPropertyDAO) {
        this.extraPropertyDAO = extraPropertyDAO;
    }

    @Override
    public AuthorityControllerAccess getAuthorityController() {
        return authorityController;
    }

    /**
     * Like the DAO setters, this replaces the controller without any check.
     */
    public void setAuthorityController(AuthorityControllerAccess authorityController) {
        this.authorityController = authorityController;
    }

    public DAOSession getDAOSession() {
        return daoSession;
    }

    @Override
    public SessionCache getSessionCache() {
        return sessionCache;
    }
}
