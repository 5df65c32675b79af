/*
 * Department tree check failure for a department with an empty mark. It exposes its detail key and
 * a distinct error code.
 */
package com.fr.decision.webservice.exception.sync.tree;

public class DepartmentMarkEmptyException extends DepartmentMarkCheckException {

    public static final String DETAIL = "Dec-Sync_Department_Tree_Mark_Empty";

    public DepartmentMarkEmptyException(){};

    public DepartmentMarkEmptyException(String message){

        super(message);

    }


    @Override
    public String getDetail() {

        return DETAIL;

    }

    @Override
    public String errorCode() {

        return "21300062";

    }
}
