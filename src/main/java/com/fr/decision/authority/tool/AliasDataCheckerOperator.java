/*
 * Fills in missing aliases for users, custom roles, departments and posts as a background job
 * during initial authority data checking. run starts a single-thread executor, submits one task
 * and returns without waiting for it. The task calls the four generate methods in a fixed order.
 * Each method passes a query that selects only records still lacking an alias to the matching
 * controller's refreshAlias. If any step throws, the later steps are skipped and the error is
 * logged, but the elapsed time is still logged.
 */
package com.fr.decision.authority.tool;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.checker.AuthorityInitialDataChecker;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliasDataCheckerOperator implements AuthorityInitialDataChecker {
    @Override
    public void run(ControllerSession session) throws Exception {
        ExecutorService executors = Executors.newSingleThreadExecutor(new NamedThreadFactory(AliasDataCheckerOperator.class));
        executors.submit(new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                // One try block covers all four steps, so an exception in an earlier step (say
                // users) means departments and posts are not processed on this run.
                try {
                    generateUserAlias();
                    generateCustomRoleAlias();
                    generateDepartmentAlias();
                    generatePostAlias();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                FineLoggerFactory.getLogger().info("generate alias over, use {}ms", System.currentTimeMillis() - begin);
            }
        });
        // shutdown lets the already submitted task finish but accepts no new work, so the worker
        // thread ends once aliases are generated; it does not block the caller.
        executors.shutdown();
    }

    private void generateUserAlias() throws Exception {
        // Users carry two alias columns, so a user is refreshed when either userAlias or realAlias
        // is null; the other entity types test a single alias column.
        AuthorityContext.getInstance().getUserController().refreshAlias(QueryFactory.create().
                addRestriction(RestrictionFactory.or(RestrictionFactory.eq("userAlias", null), RestrictionFactory.eq("realAlias", null))));
    }

    private void generateCustomRoleAlias() throws Exception {
        AuthorityContext.getInstance().getCustomRoleController().refreshAlias(QueryFactory.create().
                addRestriction(RestrictionFactory.eq("alias", null)));
    }

    private void generateDepartmentAlias() throws Exception {
        AuthorityContext.getInstance().getDepartmentController().refreshAlias(QueryFactory.create().
                addRestriction(RestrictionFactory.eq("alias", null)));
    }

    private void generatePostAlias() throws Exception {
        AuthorityContext.getInstance().getPostController().refreshAlias(QueryFactory.create().
                addRestriction(RestrictionFactory.eq("alias", null)));
    }
}
