/*
 * Department tree check failure for a cycle in the parent links. It exposes its detail key and its
 * own error code.
 */
package com.fr.decision.webservice.exception.sync.tree;

public class DepartmentHasCircleException extends DepartmentMarkCheckException {

    public static final String DETAIL = "Dec-Sync_Department_Tree_Has_Circle";

    public DepartmentHasCircleException(){};

    public DepartmentHasCircleException(String message){

        super(message);

    }


    @Override
    public String getDetail() {

        return DETAIL;

    }

    @Override
    public String errorCode() {

        return "21300059";

    }
}
