// Stand-in for the product's core class com.fr.stable.db.session.DAOSessionStore: keeps each thread's session on a database.
package com.fr.stable.db.session;

import com.fr.stable.db.DBProvider;
import com.fr.stable.db.transaction.TransactionProvider;

/**
 * Keeps, per thread, the session opened on a database and its transaction, and hands out the
 * {@link DAOSession} through which the DAOs use it. Opening and beginning nest: only the
 * outermost commit commits and the outermost close closes; a rollback at any depth makes the
 * whole transaction roll back (a later outer commit then fails).
 */
public class DAOSessionStore implements TransactionProvider {

    private final DBProvider provider;
    private final DAOSession daoSession;
    private final ThreadLocal<State> states = new ThreadLocal<State>();

    public DAOSessionStore(DBProvider provider) {
        this.provider = provider;
        this.daoSession = new DAOSession(this);
    }

    public DAOSession getDAOSession() {
        return daoSession;
    }

    @Override
    public void openSession() {
        open(false);
    }

    @Override
    public void openSessionWithBatch() {
        open(true);
    }

    @Override
    public void beginTransaction() {
        State state = requireState();
        if (state.transactionDepth == 0) {
            state.session.beginTransaction();
            state.rollbackOnly = false;
        }
        state.transactionDepth++;
    }

    @Override
    public void commitTransaction() {
        State state = requireState();
        if (state.transactionDepth == 0) {
            throw new IllegalStateException("No transaction to commit");
        }
        if (--state.transactionDepth > 0) {
            return;
        }
        if (state.rollbackOnly) {
            state.rollbackOnly = false;
            state.session.rollbackTransaction();
            throw new IllegalStateException("Transaction was rolled back by an inner failure");
        }
        state.session.commitTransaction();
    }

    @Override
    public void rollbackTransaction() {
        State state = states.get();
        if (state == null || state.transactionDepth == 0) {
            return;
        }
        if (--state.transactionDepth > 0) {
            state.rollbackOnly = true;
            return;
        }
        state.rollbackOnly = false;
        state.session.rollbackTransaction();
    }

    @Override
    public void closeSession() {
        State state = states.get();
        if (state == null) {
            return;
        }
        if (--state.depth > 0) {
            return;
        }
        states.remove();
        state.session.closeSession();
    }

    /**
     * The session this thread has open on the database, or null.
     */
    DBSession currentSession() {
        State state = states.get();
        return state == null ? null : state.session;
    }

    private void open(boolean batch) {
        State state = states.get();
        if (state != null) {
            state.depth++;
            return;
        }
        DBSession session = batch ? provider.openSessionWithBatch() : provider.openSession();
        state = new State(session);
        states.set(state);
    }

    private State requireState() {
        State state = states.get();
        if (state == null) {
            throw new IllegalStateException("No database session is open in this thread");
        }
        return state;
    }

    private static class State {
        private final DBSession session;
        private int depth = 1;
        private int transactionDepth = 0;
        private boolean rollbackOnly = false;

        private State(DBSession session) {
            this.session = session;
        }
    }
}
