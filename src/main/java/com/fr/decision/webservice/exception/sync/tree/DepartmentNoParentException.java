/*
 * Department tree check failure for a department whose parent is missing. It exposes its detail
 * key and its error code.
 */
package com.fr.decision.webservice.exception.sync.tree;

public class DepartmentNoParentException extends DepartmentMarkCheckException {


    public static final String DETAIL = "Dec-Sync_Department_Tree_No_Parent";

    public DepartmentNoParentException(){};

    public DepartmentNoParentException(String message){

        super(message);

    }


    @Override
    public String getDetail() {

        return DETAIL;

    }

    @Override
    public String errorCode() {

        return "21300057";

    }

}
