/*
 * Department tree check failure for conflicting department names. It exposes its detail key and a
 * distinct error code.
 */
package com.fr.decision.webservice.exception.sync.tree;

public class DepartmentNameConflictException extends DepartmentMarkCheckException {


    public static final String DETAIL = "Dec-Sync_Department_Tree_Name_Conflict";

    public DepartmentNameConflictException(){}

    public DepartmentNameConflictException(String message){

        super(message);

    }


    @Override
    public String getDetail() {

        return DETAIL;

    }

    @Override
    public String errorCode() {

        return "21300055";

    }
}
