// Stand-in for the product's core class com.fr.stable.db.accessor.DBAccessorImpl: database access made of a transaction provider and a DAO context.
package com.fr.stable.db.accessor;

import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.transaction.TransactionProvider;

/**
 * Database access for an extension: the sessions and transactions of the
 * {@link TransactionProvider} and the DAOs of the {@link DAOContext}.
 */
public class DBAccessorImpl implements DBAccessor {

    private final TransactionProvider transactionProvider;
    private final DAOContext daoContext;

    public DBAccessorImpl(TransactionProvider transactionProvider, DAOContext daoContext) {
        this.transactionProvider = transactionProvider;
        this.daoContext = daoContext;
    }
}
