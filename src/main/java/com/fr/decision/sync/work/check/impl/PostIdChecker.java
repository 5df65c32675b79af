/*
 * Plugs posts into the shared id checker. The constructor passes its settings straight to the
 * parent, the locale key names posts in messages, and platform posts are deleted through the post
 * controller.
 */
package com.fr.decision.sync.work.check.impl;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.data.Post;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.cache.OneToOneCache;
import com.fr.stable.query.QueryFactory;
import com.fr.third.guava.collect.Sets;

public class PostIdChecker extends AbstractIdChecker<Post> {

    public PostIdChecker(OperationType creationType,
                         SourceConflictStrategy sourceConflictStrategy,
                         boolean useId,
                         OneToOneCache<String, Post> syncNameData,
                         OneToOneCache<String, Post> platformNameData) {
        super(creationType, sourceConflictStrategy, useId, syncNameData, platformNameData);
    }

    @Override
    protected String localeKey() {
        return "Dec-Post";
    }

    @Override
    protected void deletePlatformData(String... ids) throws Exception {
        // Duplicate ids collapse in the set, and all ids go to one removeIn call on the id column,
        // unlike the batched department removal.
        AuthorityContext.getInstance().unWrap(PostController.class).removeIn("id", Sets.newHashSet(ids),
                QueryFactory.create());
    }
}
