/*
 * Passes the register and unregister callbacks on to a list of child data operators, so that
 * several operators can be attached where only one is expected. Children are called in the order
 * they were added, and each one receives the same transaction provider and session.
 */
package com.fr.decision.authority.operator;

import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * AuthorityInnerDataOperator的组合类，可以收纳若干个AuthorityInnerDataOperator 并分别处理。
 * 同时提供添加单个及多个AuthorityInnerDataOperator 的方法。
 */
public class ComposedAuthorityInnerDataOperator implements AuthorityInnerDataOperator {
    /**
     * Keeps insertion order and does not filter duplicates, so an operator added twice is notified
     * twice.
     */
    private List<AuthorityInnerDataOperator> operatorList = new ArrayList<AuthorityInnerDataOperator>();

    @Override
    public void onRegisterDataOperator(TransactionProvider transactionProvider, ControllerSession session) {

        // An exception thrown by one child ends the loop, so the children after it are not
        // registered.
        for (AuthorityInnerDataOperator operator : operatorList) {
            operator.onRegisterDataOperator(transactionProvider, session);
        }
    }

    @Override
    public void onUnregisterDataOperator() {
        for (AuthorityInnerDataOperator operator : operatorList) {
            operator.onUnregisterDataOperator();
        }
    }

    public void addOperator(AuthorityInnerDataOperator operator) {
        operatorList.add(operator);
    }

    /**
     * Appends every element of the collection; passing a null collection makes addAll throw.
     */
    public void addOperator(Collection<AuthorityInnerDataOperator> list) {
        operatorList.addAll(list);
    }
}
