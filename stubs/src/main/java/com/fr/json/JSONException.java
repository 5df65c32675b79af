// Stand-in for the product's core class com.fr.json.JSONException: a JSON text or value could not be read.
package com.fr.json;

/**
 * A JSON text could not be parsed, or a value is missing or of another type.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
