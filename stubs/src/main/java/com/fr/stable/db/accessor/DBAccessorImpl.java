// Stand-in for the product's core class com.fr.stable.db.accessor.DBAccessorImpl: database access made of a transaction provider and a DAO context.
package com.fr.stable.db.accessor;

import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.transaction.TransactionProvider;

/**
 * Database access for an extension, made of a {@link TransactionProvider} and a {@link DAOContext}. Only plug-ins
 * use it, through members {@link DBAccessor} does not have here (no plug-in is installed), so it keeps nothing.
 */
public class DBAccessorImpl implements DBAccessor {

    public DBAccessorImpl(TransactionProvider transactionProvider, DAOContext daoContext) {
    }
}
