/*
 * Builds the authority subsystem's controllers on one shared DAO session and hands out proxies of
 * them that route calls through transaction hooks. A static singleton works with a static
 * extension manager, which collects operator and expander providers either before or after
 * initialization. init wires every DAO into one ControllerSessionImpl and creates the user,
 * department, post, custom-role and default authority controllers. It stores a proxy of each in a
 * field and the raw object in unWrapMap. It then starts the extensions, registers the built-in
 * type constants, seeds root records in one transaction and runs the queued after-init events.
 * init succeeds at most once per instance, and reset swaps in a fresh instance and manager.
 */
package com.fr.decision.authority;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ConnectionManagementAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.EditAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.NoneAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageEntryType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageUrlType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.NoneOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.base.constant.type.show.FormShowType;
import com.fr.decision.authority.base.constant.type.show.NoneShowType;
import com.fr.decision.authority.base.constant.type.show.PageShowType;
import com.fr.decision.authority.base.constant.type.show.ShowType;
import com.fr.decision.authority.base.constant.type.show.ViewShowType;
import com.fr.decision.authority.base.constant.type.show.WritePlusShowType;
import com.fr.decision.authority.base.constant.type.show.WriteShowType;
import com.fr.decision.authority.base.extra.type.ExtraPropertyType;
import com.fr.decision.authority.base.extra.type.NonePropertyType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.checker.AuthorityInitialDataChecker;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.AuthorityControllerImpl;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.CustomRoleControllerImpl;
import com.fr.decision.authority.controller.DefaultAuthorityController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.DepartmentControllerImpl;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.PostControllerImpl;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.controller.UserControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelActionManager;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.personnel.PersonnelWork;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpander;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.decision.authority.controller.provider.expander.impl.HomePageExpander;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.controller.provider.operator.impl.ConnectionAuthorityOperator;
import com.fr.decision.authority.controller.provider.operator.impl.GradeAuthorityOperator;
import com.fr.decision.authority.dao.AuthorityDAO;
import com.fr.decision.authority.dao.AuthorityObjectDAO;
import com.fr.decision.authority.dao.CustomRoleDAO;
import com.fr.decision.authority.dao.DepRoleDAO;
import com.fr.decision.authority.dao.DepartmentDAO;
import com.fr.decision.authority.dao.ExtraPropertyDAO;
import com.fr.decision.authority.dao.PostDAO;
import com.fr.decision.authority.dao.UserDAO;
import com.fr.decision.authority.dao.UserRoleMiddleDAO;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.extra.NonePropertyKey;
import com.fr.decision.authority.data.extra.user.type.MobileUserKey;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.PasswordHistoryListKey;
import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.event.AfterInitEvent;
import com.fr.decision.authority.operator.AuthorityInnerDataOperator;
import com.fr.decision.authority.session.controller.AuthorityControllerAccess;
import com.fr.decision.authority.session.controller.impl.ControllerSessionImpl;
import com.fr.decision.base.db.transaction.DataOperatorMethodHooks;
import com.fr.decision.base.util.ProxyUtil;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.context.ContextOption;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.db.transaction.TransactionProvider;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限初始化类， 用于初始化以及获得权限相关的Controller
 * <pre>
 *  使用此类初始化， 调用getter相关方法, 获得{@link UserController}, {@link DepartmentController}, {@link DefaultAuthorityController}, {@link CustomRoleController}, {@link PostController}
 * </pre>
 */
public class AuthorityContext {
    /**
     * The shared instance returned by getInstance. reset replaces it, so code still holding an
     * older reference keeps using that older object's controllers.
     */
    private static AuthorityContext self;
    /**
     * Static and therefore shared by whichever instance is current. Providers registered before
     * init are only stored here, and their controllers and expanders are built when init reaches
     * the manager.
     */
    private static AuthorityExtensibleManager extensibleManager;

    /**
     * 重新初始化列表
     */
    private static void initAuthorityExtensibleManager() {
        // Builds a fresh manager preloaded with the home-page expander and the grade and
        // connection operators. A failure here, such as a clashing entity type, is rethrown as a
        // RuntimeException carrying only the message text.
        try {
            extensibleManager = new AuthorityExtensibleManager();
            extensibleManager.addExpander(new HomePageExpander());
            extensibleManager.addOperator(new GradeAuthorityOperator());
            extensibleManager.addOperator(new ConnectionAuthorityOperator());
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * The returned instance may not be initialized yet, in which case the controller getters
     * return null until init has run on it.
     */
    public static AuthorityContext getInstance() {
        return self;
    }

    /**
     * Creates an uninitialized instance and a new manager holding only the built-in providers, so
     * external providers registered earlier are no longer present. It then resets each type
     * registry; the built-in types are registered again by the next init.
     */
    public static void reset() {
        self = new AuthorityContext();
        initAuthorityExtensibleManager();
        AuthorityType.reset();
        ExtraPropertyType.reset();
        ExtraPropertyKey.reset();
        ShowType.reset();
        HomePageType.reset();
        OperationType.reset();
    }

    static {
        self = new AuthorityContext();
        extensibleManager = new AuthorityExtensibleManager();
        // After the static initializer, self is uninitialized and the manager holds only the
        // built-in expander and operators.
        initAuthorityExtensibleManager();
    }

    /**
     * Expand types that ExpandRecordType reports as internal are refused, and the message asks for
     * a value above 100. A duplicate expand type is refused by addExpander. If the manager has
     * already been initialized, the expander and its DAO are created at once.
     */
    public static void registerExpandRecordController(AuthorityExpanderProvider controller) throws Exception {
        int expandType = controller.getExpandType();
        if (ExpandRecordType.isInternalType(expandType)) {
            throw new IllegalArgumentException("expandType of " + expandType + " is internal reserved, choose the value above 100");
        }
        extensibleManager.addExpander(controller);
    }

    /**
     * Removal is keyed by the provider's expand type rather than by object identity, so any
     * provider sharing that expand type is dropped.
     */
    public static void unregisterExpandRecordController(AuthorityExpanderProvider controller) throws Exception {
        extensibleManager.removeExpander(controller);
    }

    /**
     * 注册一个权限Provider
     */
    public static void registerExternalAuthorityController(AuthorityOperatorProvider provider) throws Exception {
        // The provider's entity type must not already be taken, and its controller interface class
        // must be an interface. After init, the controller is built and proxied immediately.
        extensibleManager.addOperator(provider);
    }

    /**
     * 注册权限类型
     */
    public static void registerAuthorityType(AuthorityType authorityType) throws Exception {
        AuthorityType.registerAuthorityType(authorityType);
    }

    /**
     * Guarded by this object's monitor in init and dispatchAfterInitEvent. It is set only when
     * every init step has passed, so an init that throws leaves it false, while fields and map
     * entries assigned before the failure stay set.
     */
    private boolean initialized = false;
    /**
     * These controller fields hold the proxies built in init; the matching unproxied
     * implementations are kept in unWrapMap.
     */
    private UserController userController = null;
    private DepartmentController departmentController = null;
    private PostController postController = null;
    private CustomRoleController customRoleController = null;
    private DefaultAuthorityController authorityController = null;
    private PersonnelActionManager personnelActionManager = null;
    /**
     * Maps a lookup class to the raw object registered for it: the controller implementations, the
     * TransactionProvider, the PersonnelController and the manager as DAOContext. unWrap reads it.
     */
    private Map<Class, Object> unWrapMap = new HashMap<Class, Object>();
    /**
     * Events dispatched before init completes wait here; fireAfterInitEvent runs them once and
     * then empties the list.
     */
    private List<AfterInitEvent> afterInitEvents = new ArrayList<AfterInitEvent>();

    public AuthorityContext init(ContextOption contextOption) throws Exception {
        return init(contextOption, null);
    }

    public AuthorityContext init(ContextOption contextOption, AuthorityInitialDataChecker authorityInitialDataChecker) throws Exception {
        return init(contextOption, authorityInitialDataChecker, null);
    }

    /**
     * Steps must stay in this order. Controllers need the session and DAOs, the personnel manager
     * needs the raw controllers, and the extension manager needs the personnel controller.
     * Built-in types are registered before the default data check, and after-init events run last.
     */
    public AuthorityContext init(ContextOption contextOption, AuthorityInitialDataChecker authorityInitialDataChecker, AuthorityInnerDataOperator authorityInnerDataOperator) throws Exception {
        synchronized (this) {
            if (initialized) {
                throw new IllegalAccessException("AuthorityContext has already initialized");
            }
            // DAOSessionStore serves both as the transaction provider and as the source of the one
            // DAOSession shared by every DAO below.
            DAOSessionStore transactionProvider = new DAOSessionStore(contextOption.getDBProvider());
            DAOSession daoSession = transactionProvider.getDAOSession();
            ControllerSessionImpl controllerSession = new ControllerSessionImpl(daoSession, contextOption.getDBProvider());
            // Exposed so that unWrap(TransactionProvider.class) lets callers open sessions and
            // transactions by hand, as checkDefaultData does.
            unWrapMap.put(TransactionProvider.class, transactionProvider);
            // 为controller Session设置DAO
            controllerSession.setAuthorityDAO(new AuthorityDAO(daoSession));
            controllerSession.setAuthorityObjectDAO(new AuthorityObjectDAO(daoSession));
            controllerSession.setCustomRoleDAO(new CustomRoleDAO(daoSession));
            controllerSession.setDepartmentDAO(new DepartmentDAO(daoSession));
            controllerSession.setDepRoleDAO(new DepRoleDAO(daoSession));
            controllerSession.setPostDAO(new PostDAO(daoSession));
            controllerSession.setUserDAO(new UserDAO(daoSession));
            controllerSession.setUserRoleMiddleDAO(new UserRoleMiddleDAO(daoSession));
            controllerSession.setExtraPropertyDAO(new ExtraPropertyDAO(daoSession));
            // One hooks object tied to this transaction provider is shared by every controller
            // proxy built here and by the extension operators.
            ProxyUtil.MethodHooks controllerMethodHooks = new DataOperatorMethodHooks(transactionProvider);
            // 创建主权限Controller
            UserController userController = new UserControllerImpl(controllerSession);
            unWrapMap.put(UserController.class, userController);
            this.userController = ProxyUtil.createProxy(userController, UserController.class, controllerMethodHooks);

            DepartmentController departmentController = new DepartmentControllerImpl(controllerSession);
            unWrapMap.put(DepartmentController.class, departmentController);
            this.departmentController = ProxyUtil.createProxy(departmentController, DepartmentController.class, controllerMethodHooks);

            PostController postController = new PostControllerImpl(controllerSession);
            unWrapMap.put(PostController.class, postController);
            this.postController = ProxyUtil.createProxy(postController, PostController.class, controllerMethodHooks);

            CustomRoleController customRoleController = new CustomRoleControllerImpl(controllerSession);
            unWrapMap.put(CustomRoleController.class, customRoleController);
            this.customRoleController = ProxyUtil.createProxy(customRoleController, CustomRoleController.class, controllerMethodHooks);

            // Receives the manager's own expander map object, which the manager fills during its
            // init and changes on later addExpander and removeExpander calls.
            DefaultAuthorityController authorityController = new AuthorityControllerImpl(controllerSession, extensibleManager.getAuthorityExpanderMap());
            // Registered under both interfaces, so unWrap resolves either
            // AuthorityController.class or DefaultAuthorityController.class to the same raw
            // object.
            unWrapMap.put(AuthorityController.class, authorityController);
            unWrapMap.put(DefaultAuthorityController.class, authorityController);
            this.authorityController = ProxyUtil.createProxy(authorityController, DefaultAuthorityController.class, controllerMethodHooks);
            // 为session设置权限Controller的访问权.
            controllerSession.setAuthorityController(createAuthorityControllerAccess(authorityController));

            // The personnel manager is handed the raw controllers and the transaction provider,
            // not the proxies.
            personnelActionManager = new PersonnelActionManager(controllerSession, transactionProvider, userController, departmentController, postController, customRoleController);
            unWrapMap.put(PersonnelController.class, personnelActionManager.getPersonnelController());

            // Runs after the personnel controller exists, because operator providers receive it
            // when their controllers are created. If the manager was already initialized, this
            // call returns without doing anything.
            extensibleManager.init(controllerSession, personnelActionManager.getPersonnelController(), controllerMethodHooks);
            // Registering the manager as DAOContext lets unWrap(DAOContext.class).getDAO(...)
            // reach the DAOs created by expanders.
            unWrapMap.put(DAOContext.class, extensibleManager);
            registerInternalObjects();
            checkDefaultData(controllerSession, transactionProvider, authorityInitialDataChecker);
            if (authorityInnerDataOperator != null) {
                authorityInnerDataOperator.onRegisterDataOperator(transactionProvider, controllerSession);
            }
            // Set inside the same synchronized block as the event firing, so
            // dispatchAfterInitEvent can neither queue an event that would be missed nor run one
            // early.
            initialized = true;
            FineLoggerFactory.getLogger().info("Authority refer initialize OK");
            // Queued events run while this object's monitor is still held.
            fireAfterInitEvent();
        }
        return this;
    }

    /**
     * Returns the proxied controller, or null before init.
     */
    public UserController getUserController() {
        return userController;
    }

    public DepartmentController getDepartmentController() {
        return departmentController;
    }

    public PostController getPostController() {
        return postController;
    }

    public CustomRoleController getCustomRoleController() {
        return customRoleController;
    }

    public DefaultAuthorityController getAuthorityController() {
        return authorityController;
    }

    /**
     * Returns the proxy registered for this controller interface by an operator provider. It
     * throws IllegalAccessException when no operator provider registered that interface, including
     * before the manager is initialized.
     */
    public <T> T getAuthorityController(Class<T> controllerInterface) throws Exception {
        return (T) extensibleManager.getAuthorityController(controllerInterface);
    }

    /**
     * Always throws; callers must use getAuthorityController(Class) instead.
     */
    public <T extends BaseAuthority> AuthorityController<T> getExternalAuthorityController(Class<T> authorityDataClass) throws Exception {
        throw new Exception("getExternalAuthorityController is deprecated, use getAuthorityController(Class) instead");
    }

    public SyncResultData doPersonnelWork(PersonnelWork work) throws Exception {
        // The personnel manager is assigned only once init has reached that step, so before then
        // this call throws IllegalAccessException.
        if (personnelActionManager == null) {
            throw new IllegalAccessException("AuthorityContext is not initialized");
        }
        return personnelActionManager.doWork(work);
    }

    /**
     * Lookup happens in two steps. First it tries an exact key in unWrapMap, accepted only if the
     * object is an instance of the class. Then it tries the raw operator controllers, matching
     * their exact concrete class, so a superclass or interface of such a controller finds nothing
     * there. For example, unWrap(UserController.class) returns the UserControllerImpl, not its
     * proxy. A null class, or no match in either step, gives null.
     */
    public <T> T unWrap(Class<T> wrapClass) {
        if (wrapClass == null) {
            return null;
        }

        Object obj = unWrapMap.get(wrapClass);
        if (wrapClass.isInstance(obj)) {
            return (T) obj;
        }

        for (AuthorityController ac : extensibleManager.rawAuthorityControllerMap.values()) {
            if (wrapClass.equals(ac.getClass())) {
                return (T) ac;
            }
        }
        return null;
    }

    /**
     * If init is already done the event runs immediately on the caller's thread; otherwise it
     * waits in the queue until init finishes. A null event is ignored.
     */
    public synchronized void dispatchAfterInitEvent(AfterInitEvent event) {
        if (event == null) {
            return;
        }
        if (initialized) {
            event.run();
        } else {
            afterInitEvents.add(event);
        }
    }

    @SuppressWarnings("unchecked")
    private AuthorityContext() {
    }

    /**
     * The session uses this to look up entity types and parents. A null class or Authority.class
     * goes to the default controller, and any other class goes to the raw operator controller
     * registered for that authority data class. An unregistered class makes
     * getRawAuthorityControllerByEntityClass throw IllegalAccessException.
     */
    private AuthorityControllerAccess createAuthorityControllerAccess(final AuthorityController<Authority> authorityController) {
        return new AuthorityControllerAccess() {
            public int getAuthorityEntityType(Class authorityClass) throws Exception {
                if (authorityClass == null || Authority.class.equals(authorityClass)) {
                    return authorityController.getAuthorityEntityType();
                } else {
                    AuthorityController ac = extensibleManager.getRawAuthorityControllerByEntityClass(authorityClass);
                    return ac.getAuthorityEntityType();
                }
            }

            public String findParentAuthorityId(String identityId) throws Exception {
                Authority parentAuthority = authorityController.findParent(identityId);
                // Yields null when the identity has no parent authority.
                return parentAuthority != null ? parentAuthority.getId() : null;
            }

            public String findParentAuthorityId(String identityId, Class authorityClass) throws Exception {
                if (authorityClass == null || Authority.class.equals(authorityClass)) {
                    return findParentAuthorityId(identityId);
                }
                AuthorityController ac = extensibleManager.getRawAuthorityControllerByEntityClass(authorityClass);
                // Operator controllers are raw-typed, so the result is cast to BaseAuthority to
                // read its id.
                BaseAuthority parentAuthority = (BaseAuthority) ac.findParent(identityId);
                return parentAuthority != null ? parentAuthority.getId() : null;
            }

            public Set<String> findAllParentAuthorityId(String identityId) throws Exception {
                return authorityController.findAllParentId(identityId);
            }

            public Set<String> findAllParentAuthorityId(String identityId, Class authorityClass) throws Exception {
                if (authorityClass == null || Authority.class.equals(authorityClass)) {
                    return findAllParentAuthorityId(identityId);
                }
                AuthorityController ac = extensibleManager.getRawAuthorityControllerByEntityClass(authorityClass);
                return ac.findAllParentId(identityId);
            }
        };
    }

    /**
     * Called on every init, so after reset cleared the registries the built-in authority,
     * operation, extra-property, show and home-page types are present again before the default
     * data check runs.
     */
    private static void registerInternalObjects() throws Exception {
        AuthorityType.registerAuthorityType(NoneAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(ViewAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(EditAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(AuthorizeAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(ConnectionManagementAuthorityType.TYPE);

        OperationType.registerOperationType(NoneOperationType.KEY);
        OperationType.registerOperationType(ManualOperationType.KEY);
        OperationType.registerOperationType(SyncOperationType.KEY);

        ExtraPropertyType.registerExtraPropertyType(NonePropertyType.TYPE);
        ExtraPropertyType.registerExtraPropertyType(UserPropertyType.TYPE);

        ExtraPropertyKey.registerExtraPropertyKey(NonePropertyKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(UserProductTypeKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(PlatformUserKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(MobileUserKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(PasswordChangeTimeKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(PasswordHistoryListKey.KEY);

        ShowType.registerShowType(NoneShowType.TYPE);
        ShowType.registerShowType(PageShowType.TYPE);
        ShowType.registerShowType(WriteShowType.TYPE);
        ShowType.registerShowType(ViewShowType.TYPE);
        ShowType.registerShowType(FormShowType.TYPE);
        ShowType.registerShowType(WritePlusShowType.TYPE);

        HomePageType.registerHomePageType(HomePageUrlType.TYPE);
        HomePageType.registerHomePageType(HomePageEntryType.TYPE);

    }

    /**
     * Holds extension state in two phases. Before init it keeps only providers, keyed by entity
     * type or expand type. init, or an add after init, turns each provider into a controller or
     * expander.
     */
    private static class AuthorityExtensibleManager implements DAOContext {
        private boolean inited = false;
        private ControllerSessionImpl controllerSession = null;
        private ProxyUtil.MethodHooks controllerMethodHooks = null;
        private PersonnelController personnelController = null;
        /**
         * Operator controllers are kept twice: raw ones keyed by authority data class for session
         * lookups and unWrap, and proxies keyed by controller interface for
         * getAuthorityController. Expanders are keyed by expand type, and their DAOs by concrete
         * DAO class for getDAO.
         */
        private Map<Integer, AuthorityOperatorProvider> authorityOperatorProviderMap = ActivatorToolBox.sandbox(new HashMap<Integer, AuthorityOperatorProvider>());
        private Map<Integer, AuthorityExpanderProvider> authorityExpanderProviderMap = ActivatorToolBox.sandbox(new HashMap<Integer, AuthorityExpanderProvider>());
        private Map<Class, AuthorityController> authorityInterfaceClassMap = ActivatorToolBox.sandbox(new HashMap<Class, AuthorityController>());
        private Map<Class, AuthorityController> rawAuthorityControllerMap = ActivatorToolBox.sandbox(new HashMap<Class, AuthorityController>());
        private Map<Integer, AuthorityExpander> authorityExpanderMap = ActivatorToolBox.sandbox(new HashMap<Integer, AuthorityExpander>());
        private Map<Class, BaseDAO> expandDAOMap = ActivatorToolBox.sandbox(new HashMap<Class, BaseDAO>());

        @SuppressWarnings({"unchecked"})
        private void init(ControllerSessionImpl controllerSession, PersonnelController personnelController, ProxyUtil.MethodHooks controllerMethodHooks) throws Exception {
            if (inited) {
                return;
            }
            this.controllerSession = controllerSession;
            this.controllerMethodHooks = controllerMethodHooks;
            this.personnelController = personnelController;
            for (Map.Entry<Integer, AuthorityOperatorProvider> entry : authorityOperatorProviderMap.entrySet()) {
                createOperator(entry.getValue());
            }
            for (Map.Entry<Integer, AuthorityExpanderProvider> entry : authorityExpanderProviderMap.entrySet()) {
                AuthorityExpander<?, ?> authorityExpander = createExpander(entry.getValue(), controllerSession.getDAOSession());
                // Keyed by the DAO's concrete class, so a second expander whose DAO has the same
                // class replaces the earlier entry.
                expandDAOMap.put(authorityExpander.getExpandDataDAO().getClass(), authorityExpander.getExpandDataDAO()); // 根据DAO类获取相应的DAO
                authorityExpanderMap.put(entry.getKey(), authorityExpander);
            }
            inited = true;
        }

        @SuppressWarnings({"unchecked"})
        private void addOperator(AuthorityOperatorProvider provider) throws Exception {
            int entityType = provider.getAuthorityEntityType();
            // Checked before storing, so a rejected provider leaves every map untouched.
            if (authorityOperatorProviderMap.containsKey(entityType)) {
                throw new IllegalArgumentException("entityType of " + entityType + " is already exist");
            }
            if (!provider.getControllerInterfaceClass().isInterface()) {
                throw new IllegalArgumentException("getAuthorityDataClass method must return interface type");
            }
            authorityOperatorProviderMap.put(entityType, provider);
            // Before init only the provider is stored; its controller is created when init runs.
            if (inited) {
                createOperator(provider);
            }
        }

        private void createOperator(AuthorityOperatorProvider provider) {
            // The controller gets the shared session and personnel controller, which are null
            // until init, so this path only runs after init.
            AuthorityController ac = provider.createAuthorityController(controllerSession, personnelController);
            rawAuthorityControllerMap.put(provider.getAuthorityDataClass(), ac);
            authorityInterfaceClassMap.put(provider.getControllerInterfaceClass(),
                    (AuthorityController) ProxyUtil.createProxy(ac, provider.getControllerInterfaceClass(), controllerMethodHooks));
            FineLoggerFactory.getLogger().debug("Registered authority operator {} with authority type {}", ac.getClass().getName(), provider.getAuthorityDataClass().getName());
        }

        @SuppressWarnings({"unchecked"})
        private void addExpander(AuthorityExpanderProvider provider) throws Exception {
            int expandType = provider.getExpandType();
            if (authorityExpanderProviderMap.containsKey(expandType)) {
                throw new IllegalArgumentException("expandType of " + expandType + " is already exist");
            }
            authorityExpanderProviderMap.put(expandType, provider);
            if (inited) {
                // After init, the new expander is created straight away on the shared DAO session
                // and joins the expander map already handed to the authority controller.
                AuthorityExpander authorityExpander = createExpander(provider, controllerSession.getDAOSession());
                expandDAOMap.put(authorityExpander.getExpandDataDAO().getClass(), authorityExpander.getExpandDataDAO());
                authorityExpanderMap.put(expandType, authorityExpander);
            }
        }

        @SuppressWarnings({"unchecked"})
        private void removeExpander(AuthorityExpanderProvider provider) throws Exception {
            int expandType = provider.getExpandType();
            authorityExpanderProviderMap.remove(expandType);
            // Before init only the provider entry exists, so nothing else needs removing.
            if (inited) {
                AuthorityExpander authorityExpander = authorityExpanderMap.get(expandType);
                if (authorityExpander != null) {
                    // Removes the DAO by its class, so another expander whose DAO has the same
                    // class also loses its getDAO entry.
                    expandDAOMap.remove(authorityExpander.getExpandDataDAO().getClass());
                    authorityExpanderMap.remove(expandType);
                }
            }
        }

        @SuppressWarnings({"unchecked"})
        private <T> T getAuthorityController(Class<T> controllerInterfaceClass) throws Exception {
            // Looks up the proxy, not the raw controller, by exact interface class.
            AuthorityController ac = authorityInterfaceClassMap.get(controllerInterfaceClass);
            if (ac == null) {
                throw new IllegalAccessException("AuthorityController of " + controllerInterfaceClass.getName() + " is not found");
            }
            return (T) ac;
        }

        @SuppressWarnings({"unchecked"})
        private <T extends BaseAuthority> AuthorityController<T> getRawAuthorityControllerByEntityClass(Class<T> authorityRecordClass) throws Exception {
            AuthorityController ac = rawAuthorityControllerMap.get(authorityRecordClass);
            if (ac == null) {
                // The message omits the class name, so a failure here does not say which authority
                // class was missing.
                throw new IllegalAccessException("AuthorityController of " + "AuthorityClass is not found");
            }
            return (AuthorityController<T>) ac;
        }

        /**
         * Returns the live map itself, so holders of the reference see later additions and
         * removals.
         */
        private Map<Integer, AuthorityExpander> getAuthorityExpanderMap() {
            return authorityExpanderMap;
        }

        @SuppressWarnings({"unchecked"})
        private <T extends BaseDataRecord, P extends BaseEntity> AuthorityExpander<T, P> createExpander(final AuthorityExpanderProvider<T, P> provider, DAOSession daoSession) throws Exception {
            final BaseDAO<P> instance = provider.createExpandDataDAO(daoSession);
            FineLoggerFactory.getLogger().debug("Registered authority expander {}", instance.getClass().getName());
            return new AuthorityExpander<T, P>() {
                @Override
                public Class<P> getEntityClass() {
                    return provider.getEntityClass();
                }

                @Override
                public Class<T> getDataRecordClass() {
                    return provider.getDataRecordClass();
                }

                @Override
                public int getExpandType() {
                    return provider.getExpandType();
                }

                @Override
                public BaseDAO<P> getExpandDataDAO() {
                    return instance;
                }

                @Override
                public T convertToDataRecord(P p) {
                    return provider.convertToDataRecord(p);
                }

                @Override
                public P convertToDataEntity(T t) {
                    return provider.convertToDataEntity(t);
                }

                @Override
                public QueryCondition convertToEntityQueryCondition(QueryCondition queryCondition) {
                    return provider.convertToEntityQueryCondition(queryCondition);
                }
            };
        }

        @Override
        public <T> T getDAO(Class<T> daoClass) {
            return (T) expandDAOMap.get(daoClass);
        }
    }

    @SuppressWarnings({"unchecked"})
    private void checkDefaultData(ControllerSessionImpl controllerSession, TransactionProvider transactionProvider, AuthorityInitialDataChecker authorityInitialDataChecker) throws Exception {
        try {
            transactionProvider.openSession();
            transactionProvider.beginTransaction();
            DepRoleEntity depRoleEntity = controllerSession.getDepRoleDAO().getById("decision-dep-role-root");
            if (depRoleEntity == null) {
                // The root department role is stored with empty department and post ids.
                controllerSession.getDepRoleDAO().add(new DepRoleEntity().id("decision-dep-role-root").departmentId("").postId(""));
            }

            // addOrUpdate rewrites the display name, device support and expand type on every
            // start, replacing any values changed since the last one.
            controllerSession.getAuthorityObjectDAO()
                    .addOrUpdate(new AuthorityObjectEntity().id("decision-directory-root")
                            .displayName("Dec-Entry_Management").deviceType(new DeviceType().supportAll()).expandType(3));
            controllerSession.getAuthorityObjectDAO()
                    .addOrUpdate(new AuthorityObjectEntity().id("decision-reportlet-root")
                            .displayName("").deviceType(new DeviceType().supportAll()).expandType(4));

            if (authorityInitialDataChecker != null) {
                authorityInitialDataChecker.run(controllerSession);
            }
            transactionProvider.commitTransaction();
        } catch (Exception e) {
            // Any failure rolls back all seeding and checker work, is rethrown so init aborts
            // before initialized is set, and the session is still closed in finally.
            transactionProvider.rollbackTransaction();
            throw e;
        } finally {
            transactionProvider.closeSession();
        }
    }

    /**
     * Runs events in the order they were queued. If one throws, the later events do not run and
     * the list is not cleared, and the exception propagates out of init after initialized has
     * already been set.
     */
    private void fireAfterInitEvent() {
        for (AfterInitEvent event : afterInitEvents) {
            event.run();
        }
        afterInitEvents.clear();
    }
}
