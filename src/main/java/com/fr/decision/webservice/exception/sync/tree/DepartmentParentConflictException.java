/*
 * Department tree check failure for conflicting parent assignments. It exposes its detail key and
 * a distinct error code.
 */
package com.fr.decision.webservice.exception.sync.tree;

public class DepartmentParentConflictException extends DepartmentMarkCheckException {


    public static final String DETAIL = "Dec-Sync_Department_Tree_Parent_Conflict";

    public DepartmentParentConflictException(){};

    public DepartmentParentConflictException(String message){

        super(message);

    }


    @Override
    public String getDetail() {

        return DETAIL;

    }

    @Override
    public String errorCode() {

        return "21300056";

    }
}
