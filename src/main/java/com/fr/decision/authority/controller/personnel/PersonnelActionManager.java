/*
 * Runs a PersonnelWork against the personnel data store in two separate database transactions.
 * doWork first runs the work's before step, then its execute step, and returns what execute
 * produced. Each step opens a batch session and begins a transaction. It commits on success, and
 * on any exception it logs the error, rolls back and rethrows. The session is closed in every
 * case. Because the two steps commit separately, changes made in before stay committed even when
 * execute later fails.
 */
package com.fr.decision.authority.controller.personnel;

import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.session.controller.impl.ControllerSessionImpl;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.transaction.TransactionProvider;

public class PersonnelActionManager {

    private ControllerSessionImpl controllerSession;
    private PersonnelControllerImpl personnelController;
    private TransactionProvider transactionProvider;

    public PersonnelActionManager(ControllerSessionImpl controllerSession,
                                  TransactionProvider transactionProvider,
                                  UserController userController,
                                  DepartmentController departmentController,
                                  PostController postController,
                                  CustomRoleController customRoleController) {
        this.controllerSession = controllerSession;
        this.transactionProvider = transactionProvider;
        // The manager owns one PersonnelControllerImpl built from the four controllers, and every
        // work it runs receives this same instance.
        this.personnelController = new PersonnelControllerImpl(controllerSession, userController, departmentController, postController, customRoleController);
    }

    public SyncResultData doWork(PersonnelWork work) throws Exception {
        if (work == null) {
            throw new IllegalArgumentException("PersonnelWork should not be null");
        }
        FineLoggerFactory.getLogger().info("Personnel work begin...");
        long t = System.currentTimeMillis();
        // before must finish and commit before execute starts, and an exception thrown here skips
        // execute entirely.
        before(work);
        SyncResultData result = execute(work);
        FineLoggerFactory.getLogger().info("Personnel work using {} ms", System.currentTimeMillis() - t);
        return result;
    }

    private void before(PersonnelWork work) throws Exception {
        try {
            // openSessionWithBatch is paired with closeSession in the finally block, so the
            // session opened for this step is closed whether the step commits or fails.
            transactionProvider.openSessionWithBatch();
            transactionProvider.beginTransaction();
            work.before(personnelController);
            transactionProvider.commitTransaction();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Personnel work failed", e);
            transactionProvider.rollbackTransaction();
            throw e;
        } finally {
            transactionProvider.closeSession();
        }
    }

    private SyncResultData execute(PersonnelWork work) throws Exception {
        try {
            transactionProvider.openSessionWithBatch();
            transactionProvider.beginTransaction();
            SyncResultData resultData = work.execute(personnelController);
            transactionProvider.commitTransaction();
            return resultData;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Personnel work failed", e);
            transactionProvider.rollbackTransaction();
            throw e;
        } finally {
            transactionProvider.closeSession();
        }
    }

    /**
     * Exposes the shared controller to callers; calls made through it outside doWork get no
     * session or transaction from this class.
     */
    public PersonnelControllerImpl getPersonnelController() {
        return this.personnelController;
    }
}
