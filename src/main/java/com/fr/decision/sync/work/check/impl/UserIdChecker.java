/*
 * Plugs users into the shared id checker. The constructor passes its settings straight to the
 * parent, the locale key names users in messages, and platform users are deleted through the user
 * controller.
 */
package com.fr.decision.sync.work.check.impl;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.User;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.cache.OneToOneCache;
import com.fr.stable.query.QueryFactory;
import com.fr.third.guava.collect.Sets;

public class UserIdChecker extends AbstractIdChecker<User> {

    public UserIdChecker(OperationType creationType,
                         SourceConflictStrategy sourceConflictStrategy,
                         boolean useId,
                         OneToOneCache<String, User> syncNameData,
                         OneToOneCache<String, User> platformNameData) {
        super(creationType, sourceConflictStrategy, useId, syncNameData, platformNameData);
    }

    @Override
    protected String localeKey() {
        return "Dec-User";
    }

    @Override
    protected void deletePlatformData(String... ids) throws Exception {
        // Duplicate ids collapse in the set, and all ids go to one removeIn call on the id column,
        // with no batching.
        AuthorityContext.getInstance().unWrap(UserController.class).removeIn("id", Sets.newHashSet(ids),
                QueryFactory.create());
    }
}
