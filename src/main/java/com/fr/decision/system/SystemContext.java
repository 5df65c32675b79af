/*
 * Holds one process-wide context that builds the system module's data-access controllers once and
 * hands them out. init creates a single SystemSessionController over the option's database
 * provider and attaches a DAO for each table to its shared DAO session. It then wraps each
 * controller implementation in a proxy driven by DataOperatorMethodHooks over the session store.
 * Getters return those proxies, while unWrap returns the raw objects kept in unWrapMap. Call init
 * once on the instance from getInstance before using any getter, since every getter returns null
 * until then; reset discards the instance so init can run again.
 */
package com.fr.decision.system;

import com.fr.decision.base.db.transaction.DataOperatorMethodHooks;
import com.fr.decision.base.util.ProxyUtil;
import com.fr.decision.security.WebSecurityContext;
import com.fr.decision.security.controller.BlockIpController;
import com.fr.decision.security.controller.impl.BlockIpControllerImpl;
import com.fr.decision.security.dao.BlockIpDAO;
import com.fr.decision.system.controller.BackupNodeController;
import com.fr.decision.system.controller.FavoriteEntryController;
import com.fr.decision.system.controller.InternationalController;
import com.fr.decision.system.controller.LoginDetailInfoController;
import com.fr.decision.system.controller.LoginLockController;
import com.fr.decision.system.controller.MessageController;
import com.fr.decision.system.controller.impl.BackupNodeControllerImpl;
import com.fr.decision.system.controller.impl.FavoriteEntryControllerImpl;
import com.fr.decision.system.controller.impl.InternationalControllerImpl;
import com.fr.decision.system.controller.impl.LoginDetailInfoControllerImpl;
import com.fr.decision.system.controller.impl.LoginLockControllerImpl;
import com.fr.decision.system.controller.impl.MessageControllerImpl;
import com.fr.decision.system.dao.BackupNodeDAO;
import com.fr.decision.system.dao.FavoriteEntryDAO;
import com.fr.decision.system.dao.InternationalDAO;
import com.fr.decision.system.dao.LoginDetailInfoDAO;
import com.fr.decision.system.dao.LoginLockDAO;
import com.fr.decision.system.dao.MessageDAO;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.db.context.ContextOption;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.HashMap;
import java.util.Map;

public class SystemContext {

    /**
     * Not final, because reset replaces it; callers that cached an older instance keep its
     * controllers and its initialized flag.
     */
    private static SystemContext self = new SystemContext();

    /**
     * Set only at the very end of init, inside the lock. If any earlier step throws, it stays
     * false and init can be called again.
     */
    private boolean initialized = false;
    /**
     * Each controller field holds the proxy built in init, or whatever a setter installed later;
     * all of them are null before init.
     */
    private MessageController messageController = null;
    private BackupNodeController backupNodeController = null;
    private LoginDetailInfoController loginDetailInfoController = null;
    private FavoriteEntryController favoriteEntryController = null;
    private BlockIpController blockIpController = null;
    private LoginLockController loginLockController = null;
    private InternationalController internationalController = null;

    /**
     * Maps a lookup class to the unproxied object behind it, plus the session store under
     * TransactionProvider.class. Only init fills it, and unWrap reads it without locking.
     */
    private Map<Class, Object> unWrapMap = new HashMap<Class, Object>();

    private SystemContext(){}

    public static SystemContext getInstance(){
        return self;
    }

    /**
     * Synchronized on the instance so two concurrent callers cannot both build controllers; the
     * second caller sees initialized and gets IllegalAccessException. Returns this so the call can
     * be chained after getInstance().
     */
    public SystemContext init(ContextOption option) throws Exception {
        synchronized (this) {
            if (initialized) {
                throw new IllegalAccessException("SystemContext has already initialized");
            }

            // Every DAO below shares this controller's DAO session, and every implementation
            // receives the same controller, so they all work through one session store.
            SystemSessionController controller = new SystemSessionController(option.getDBProvider());
            controller.setBackupNodeDAO(new BackupNodeDAO(controller.getDAOSession()));
            controller.setMessageDAO(new MessageDAO(controller.getDAOSession()));
            controller.setLoginDetailInfoDAO(new LoginDetailInfoDAO(controller.getDAOSession()));
            controller.setFavoriteEntryDAO(new FavoriteEntryDAO(controller.getDAOSession()));
            controller.setBlockIpDAO(new BlockIpDAO(controller.getDAOSession()));
            controller.setLoginLockDAO(new LoginLockDAO(controller.getDAOSession()));
            controller.setInternationalDAO(new InternationalDAO(controller.getDAOSession()));

            // One hooks object is shared by every proxy, so each proxied call runs through hooks
            // bound to the same session store.
            ProxyUtil.MethodHooks controllerMethodHooks = new DataOperatorMethodHooks(controller.getSessionStore());
            MessageController mc = new MessageControllerImpl(controller);
            // The raw implementation is stored before it is proxied, so calls on the object
            // returned by unWrap(MessageController.class) do not go through the hooks.
            unWrapMap.put(MessageController.class, mc);
            messageController = ProxyUtil.createProxy(mc, MessageController.class, controllerMethodHooks);

            BackupNodeController bc = new BackupNodeControllerImpl(controller);
            unWrapMap.put(BackupNodeController.class,bc);
            backupNodeController = ProxyUtil.createProxy(bc,BackupNodeController.class,controllerMethodHooks);

            LoginDetailInfoController lc = new LoginDetailInfoControllerImpl(controller);
            unWrapMap.put(LoginDetailInfoController.class,lc);
            loginDetailInfoController = ProxyUtil.createProxy(lc,LoginDetailInfoController.class,controllerMethodHooks);

            FavoriteEntryController fc = new FavoriteEntryControllerImpl(controller);
            unWrapMap.put(FavoriteEntryController.class, fc);
            favoriteEntryController = ProxyUtil.createProxy(fc, FavoriteEntryController.class, controllerMethodHooks);

            BlockIpController bic = new BlockIpControllerImpl(controller);
            // This entry and the next two are keyed by implementation class, so unWrap finds them
            // with BlockIpControllerImpl.class, LoginLockControllerImpl.class or
            // InternationalControllerImpl.class; asking with the interface class returns null.
            unWrapMap.put(BlockIpControllerImpl.class, bic);
            blockIpController = ProxyUtil.createProxy(bic, BlockIpController.class, controllerMethodHooks);

            LoginLockController llc = new LoginLockControllerImpl(controller);
            unWrapMap.put(LoginLockControllerImpl.class, llc);
            loginLockController = ProxyUtil.createProxy(llc, LoginLockController.class, controllerMethodHooks);

            InternationalController ic = new InternationalControllerImpl(controller);
            unWrapMap.put(InternationalControllerImpl.class, ic);
            internationalController = ProxyUtil.createProxy(ic, InternationalController.class, controllerMethodHooks);

            // Exposes the shared session store through unWrap(TransactionProvider.class).
            unWrapMap.put(TransactionProvider.class, controller.getSessionStore());

            // Runs after every controller is assigned but before initialized is set. If it throws,
            // init fails as a whole and may be retried, and the retry overwrites the unWrapMap
            // entries under the same keys.
            WebSecurityContext.getInstance().loadBlockIpList();

            initialized = true;
        }
        return this;
    }

    /**
     * Returns null when cls is null, when nothing is stored under exactly that class, or when the
     * stored object is not an instance of it. The isInstance check means the unchecked cast cannot
     * fail.
     */
    public <T> T unWrap(Class<T> cls){
        if(cls == null){
            return null;
        }
        Object o = unWrapMap.get(cls);
        if(cls.isInstance(o)){
            return (T)o;
        }
        return null;
    }

    /**
     * Leaves the old instance alone, so anyone holding it keeps working with its controllers,
     * while getInstance then returns a fresh, uninitialized context. WebSecurityContext is reset
     * as well.
     */
    public static void reset() {
        self = new SystemContext();
        WebSecurityContext.reset();
    }

    public MessageController getMessageController() {
        return messageController;
    }

    public BackupNodeController getBackupNodeController() {
        return backupNodeController;
    }

    /**
     * These setters replace the proxy outright. An object set here is used as given, without
     * DataOperatorMethodHooks unless the caller wrapped it, and unWrapMap still holds the
     * implementation built in init.
     */
    public void setBackupNodeController(BackupNodeController backupNodeController) {
        this.backupNodeController = backupNodeController;
    }

    public void setMessageController(MessageController messageController) {
        this.messageController = messageController;
    }

    public LoginDetailInfoController getLoginDetailInfoController() {
        return loginDetailInfoController;
    }

    public void setLoginDetailInfoController(LoginDetailInfoController loginDetailInfoController) {
        this.loginDetailInfoController = loginDetailInfoController;
    }

    public FavoriteEntryController getFavoriteEntryController() {
        return favoriteEntryController;
    }

    public void setFavoriteEntryController(FavoriteEntryController favoriteEntryController) {
        this.favoriteEntryController = favoriteEntryController;
    }

    public BlockIpController getBlockIpController() {
        return blockIpController;
    }

    public void setBlockIpController(BlockIpController blockIpController) {
        this.blockIpController = blockIpController;
    }

    public LoginLockController getLoginLockController() {
        return loginLockController;
    }

    public void setLoginLockController(LoginLockController loginLockController) {
        this.loginLockController = loginLockController;
    }

    public InternationalController getInternationalController() {
        return internationalController;
    }

    public void setInternationalController(InternationalController internationalController) {
        this.internationalController = internationalController;
    }
}
