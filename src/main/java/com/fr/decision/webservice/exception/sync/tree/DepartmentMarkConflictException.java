/*
 * Department tree check failure for conflicting department marks. It exposes its detail key and a
 * distinct error code.
 */
package com.fr.decision.webservice.exception.sync.tree;

public class DepartmentMarkConflictException extends DepartmentMarkCheckException {

    public static final String DETAIL = "Dec-Sync_Department_Tree_Mark_Conflict";


    public DepartmentMarkConflictException(){}

    public DepartmentMarkConflictException(String message){

        super(message);

    }


    @Override
    public String getDetail() {

        return DETAIL;

    }

    @Override
    public String errorCode() {

        return "21300058";

    }
}
