package com.fr.decision.authority;

import com.fr.decision.authority.checker.AuthorityDataCheckerKey;
import com.fr.decision.authority.checker.ComposedAuthorityDataChecker;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.HomePageExpandAuthorityObjectEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.operator.AuthorityInnerDataOperatorKey;
import com.fr.decision.authority.operator.ComposedAuthorityInnerDataOperator;
import com.fr.decision.authority.plugin.AuthorityPluginManager;
import com.fr.decision.authority.tool.AliasDataCheckerOperator;
import com.fr.decision.authority.tool.AuthorityDataCheckerOperator;
import com.fr.decision.authority.tool.PinyinProviderManager;
import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.context.ContextOption;

public class AuthorityActivator extends Activator implements Prepare {

    private ComposedAuthorityInnerDataOperator innerDataOperator = null;

    @Override
    public void prepare() {
        addMutable(DecisionDBEntityKey.Key, AuthorityEntity.class, AuthorityObjectEntity.class, CustomRoleEntity.class, DepartmentEntity.class,
                DepRoleEntity.class, ExtraPropertyEntity.class, HomePageExpandAuthorityObjectEntity.class, PostEntity.class,
                UserEntity.class, UserRoleMiddleEntity.class, ExtraPropertyEntity.class);
    }

    @Override
    public void start() {
        PinyinProviderManager.getInstance().init();
        AuthorityDataCheckerOperator dataCheckerOperator = new AuthorityDataCheckerOperator();
        ComposedAuthorityDataChecker composedDataChecker = new ComposedAuthorityDataChecker();
        composedDataChecker.addChecker(dataCheckerOperator);
        composedDataChecker.addChecker(new AliasDataCheckerOperator());
        composedDataChecker.addChecker(rightCollectMutable(AuthorityDataCheckerKey.Key));
        innerDataOperator = new ComposedAuthorityInnerDataOperator();
        innerDataOperator.addOperator(dataCheckerOperator);
        innerDataOperator.addOperator(AuthorityPluginManager.getInstance());
        innerDataOperator.addOperator(rightCollectMutable(AuthorityInnerDataOperatorKey.Key));
        try {
            // 初始化上下文
            final DBContext decisionDBContext = leftFindSingleton(DBContext.class);
            AuthorityContext.getInstance().init(new ContextOption() {

                @Override
                public DBProvider getDBProvider() {
                    return decisionDBContext;
                }
            }, composedDataChecker, innerDataOperator);

            AuthorityPluginManager.getInstance().init();

            UserService.getInstance().initSuperUserCustomRoleIds();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void stop() {
        if (innerDataOperator != null) {
            innerDataOperator.onUnregisterDataOperator();
        }
        AuthorityPluginManager.getInstance().destroy();
        AuthorityContext.reset();
        PinyinProviderManager.getInstance().destroy();
    }
}
