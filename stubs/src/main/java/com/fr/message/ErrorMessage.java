// Stand-in for the product's core class com.fr.message.ErrorMessage: a record of an error, with its stack trace.
package com.fr.message;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A record of an error: its message and the stack trace of its cause.
 */
public class ErrorMessage {

    private final String message;
    private final String stackTrace;
    private final long time;

    private ErrorMessage(String message, String stackTrace) {
        this.message = message;
        this.stackTrace = stackTrace;
        this.time = System.currentTimeMillis();
    }

    public static ErrorMessage build(String message, Throwable cause) {
        String trace = "";
        if (cause != null) {
            StringWriter writer = new StringWriter();
            cause.printStackTrace(new PrintWriter(writer));
            trace = writer.toString();
        }
        return new ErrorMessage(message, trace);
    }

    @Override
    public String toString() {
        return time + " " + message + (stackTrace.isEmpty() ? "" : "\n" + stackTrace);
    }
}
