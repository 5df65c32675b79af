// Stand-in for the product's core interface com.fr.stable.db.transaction.TransactionProvider: the session and transaction of the current thread.
package com.fr.stable.db.transaction;

/**
 * Opens and closes the current thread's database session and its transaction. Calls nest:
 * an inner open/begin joins the outer session/transaction, and only the outermost
 * commit/close does the work. A rollback marks the whole transaction to be rolled back.
 * Failures are thrown as unchecked exceptions.
 */
public interface TransactionProvider {

    void openSession();

    /**
     * Like openSession, with JDBC batching of the writes.
     */
    void openSessionWithBatch();

    void beginTransaction();

    void commitTransaction();

    void rollbackTransaction();

    void closeSession();
}
