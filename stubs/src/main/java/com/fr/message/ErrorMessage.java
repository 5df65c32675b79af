// Stand-in for the product's core class com.fr.message.ErrorMessage: a record of an error, with its stack trace.
package com.fr.message;

/**
 * A record of an error. The platform builds one where an error happens and drops it; nothing here keeps
 * or reads it, so it holds nothing.
 */
public class ErrorMessage {

    private ErrorMessage() {
    }

    public static ErrorMessage build(String message, Throwable cause) {
        return new ErrorMessage();
    }
}
