/*
 * Combines several initial data checkers into one: checkers are kept in the order added through
 * either addChecker overload, and run passes the same session to each in that order.
 */
package com.fr.decision.authority.checker;

import com.fr.decision.authority.session.controller.ControllerSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComposedAuthorityDataChecker implements AuthorityInitialDataChecker {
    private List<AuthorityInitialDataChecker> checkerList = new ArrayList<AuthorityInitialDataChecker>();

    public void addChecker(AuthorityInitialDataChecker checker) {
        checkerList.add(checker);
    }

    public void addChecker(Collection<AuthorityInitialDataChecker> checkers) {
        checkerList.addAll(checkers);
    }

    @Override
    public void run(ControllerSession session) throws Exception {
        for (AuthorityInitialDataChecker checker : checkerList) {
            // An exception from one checker ends the loop, so later checkers do not run.
            checker.run(session);
        }
    }
}
