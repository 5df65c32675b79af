/*
 * Tracks the progress and outcome of a user sync: a status that starts at DOING, a progress
 * number, the result data and an error response. The fluent methods each set one field and return
 * the same object, so updates can be chained. error turns an exception into a Response.
 */
package com.fr.decision.sync;

import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.gen.Transformer;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.stable.db.constant.IntegerType;
import com.fr.third.fasterxml.jackson.annotation.JsonValue;
import com.fr.third.springframework.http.HttpStatus;

import java.io.Serializable;

/**
 * @description SYNC-USER对应状态
 */
public class SyncUserStatus implements Serializable {

    private static final long serialVersionUID = -3683090471183684179L;

    // 状态
    private Status status = Status.DOING;

    // 进度
    private int process;

    private SyncResultData resultData;

    // 失败
    private Response error;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public SyncResultData getResultData() {
        return resultData;
    }

    public void setResultData(SyncResultData resultData) {
        this.resultData = resultData;
    }

    public Response getError() {
        return error;
    }

    public void setError(Response error) {
        this.error = error;
    }

    /**
     * Fluent counterpart of setStatus; it returns this so further fluent calls can follow.
     */
    public SyncUserStatus status(Status status) {
        this.status = status;
        return this;
    }

    public SyncUserStatus process(int process) {
        this.process = process;
        return this;
    }

    public SyncUserStatus resultData(SyncResultData resultData) {
        this.resultData = resultData;
        return this;
    }

    /**
     * An IntelligenceRuntimeException keeps its own error code and message. Any other exception
     * becomes code "500" with the text from getSecureStackTraceInfo. Passing null clears a
     * previous error.
     */
    public SyncUserStatus error(Exception e) {
        if (e instanceof IntelligenceRuntimeException) {
            error = Response.error(((IntelligenceRuntimeException) e).errorCode(), e.getMessage());
        } else if (e != null) {
            error = Response.error(String.valueOf(HttpStatus.INTERNAL_SERVER_ERROR.value()), WebServiceUtils.getSecureStackTraceInfo(e));
        } else {
            error = null;
        }
        return this;
    }

    /**
     * Status values are 1, 2 and 3, written to JSON as those integers.
     */
    public enum Status implements IntegerType, Transformer<Integer> {
        /**
         * 失败
         */
        FAIL(1),

        /**
         * 进行中
         */
        DOING(2),

        /**
         * 成功
         */
        SUCCESS(3);

        private int value;

        Status(int value) {
            this.value = value;
        }

        @JsonValue
        @Override
        public int toInteger() {
            return value;
        }

        /**
         * Unlike the top-level enums, this parse has no JsonCreator, and an unknown value such as
         * 0 maps to DOING.
         */
        public static Status parse(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }

            return DOING;
        }

        @Override
        public Integer result() {
            return value;
        }
    }

}
