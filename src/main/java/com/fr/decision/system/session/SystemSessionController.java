/*
 * Holds the database session store and the system DAOs that other components get from one place.
 * The constructor builds the DAOSessionStore from the given DBProvider. Every DAO starts unset and
 * is put in through its setter, so each getter returns null until the matching setter has run, and
 * callers must wire the DAOs before they use them.
 */
package com.fr.decision.system.session;

import com.fr.decision.security.dao.BlockIpDAO;
import com.fr.decision.system.dao.BackupNodeDAO;
import com.fr.decision.system.dao.FavoriteEntryDAO;
import com.fr.decision.system.dao.InternationalDAO;
import com.fr.decision.system.dao.LoginDetailInfoDAO;
import com.fr.decision.system.dao.LoginLockDAO;
import com.fr.decision.system.dao.MessageDAO;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;

/**
 * 系统Session对象控制器
 */
public class SystemSessionController {

    /**
     * DAO fields are null at construction, whether set explicitly or by default, and only the
     * setters fill them; no getter creates a DAO on demand.
     */
    private MessageDAO messageDAO = null;
    private BackupNodeDAO backupNodeDAO = null;
    private LoginDetailInfoDAO loginDetailInfoDAO = null;
    private FavoriteEntryDAO favoriteEntryDAO;
    /**
     * Assigned once in the constructor and never reassigned, so every session from getDAOSession
     * comes from the same store.
     */
    private DAOSessionStore sessionStore = null;
    private BlockIpDAO blockIpDAO;
    private LoginLockDAO loginLockDAO;
    private InternationalDAO internationalDAO;

    /**
     * The provider goes straight into the new store; nothing here checks it for null.
     */
    public SystemSessionController(DBProvider dbProvider) {
        sessionStore = new DAOSessionStore(dbProvider);
    }

    /**
     * Each call asks the store for a session; whether the store hands back a new or a reused one
     * is up to DAOSessionStore.
     */
    public DAOSession getDAOSession() {
        return sessionStore.getDAOSession();
    }

    public BackupNodeDAO getBackupNodeDAO() {
        return backupNodeDAO;
    }

    public void setBackupNodeDAO(BackupNodeDAO backupNodeDAO) {
        this.backupNodeDAO = backupNodeDAO;
    }

    /**
     * Returns the store itself, for callers that need more than the single session getDAOSession
     * returns.
     */
    public DAOSessionStore getSessionStore() {
        return sessionStore;
    }

    public MessageDAO getMessageDAO() {
        return messageDAO;
    }

    public void setMessageDAO(MessageDAO messageDAO) {
        this.messageDAO = messageDAO;
    }

    public LoginDetailInfoDAO getLoginDetailInfoDAO() {
        return loginDetailInfoDAO;
    }

    public void setLoginDetailInfoDAO(LoginDetailInfoDAO loginDetailInfoDAO) {
        this.loginDetailInfoDAO = loginDetailInfoDAO;
    }

    public FavoriteEntryDAO getFavoriteEntryDAO() {
        return favoriteEntryDAO;
    }

    public void setFavoriteEntryDAO(FavoriteEntryDAO favoriteEntryDAO) {
        this.favoriteEntryDAO = favoriteEntryDAO;
    }

    public BlockIpDAO getBlockIpDAO() {
        return blockIpDAO;
    }

    public void setBlockIpDAO(BlockIpDAO blockIpDAO) {
        this.blockIpDAO = blockIpDAO;
    }

    public LoginLockDAO getLoginLockDAO() {
        return loginLockDAO;
    }

    public void setLoginLockDAO(LoginLockDAO loginLockDAO) {
        this.loginLockDAO = loginLockDAO;
    }

    public InternationalDAO getInternationalDAO() {
        return internationalDAO;
    }

    public void setInternationalDAO(InternationalDAO internationalDAO) {
        this.internationalDAO = internationalDAO;
    }
}
