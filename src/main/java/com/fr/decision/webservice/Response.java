package com.fr.decision.webservice;

import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * The platform's JSON answer to a web service request.
 * A successful answer carries its result in "data"; a failed one carries "errorCode" and "errorMsg".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Response implements Serializable {

    private static final long serialVersionUID = -3539411396349718562L;

    private static final String SUCCESS = "success";

    private Object data;
    private String errorCode;
    private String errorMsg;

    private Response(Object data, String errorCode, String errorMsg) {
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * A successful answer carrying the given result.
     */
    public static Response ok(Object data) {
        return new Response(data, null, null);
    }

    /**
     * A successful answer without a result of its own.
     */
    public static Response success() {
        return ok(SUCCESS);
    }

    /**
     * A successful answer carrying the given result (e.g. a count of changed items).
     */
    public static Response success(Object data) {
        return ok(data);
    }

    /**
     * A failed answer with an error code and a message.
     */
    public static Response error(String errorCode, String errorMsg) {
        return new Response(null, errorCode, errorMsg);
    }

    public Object getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
