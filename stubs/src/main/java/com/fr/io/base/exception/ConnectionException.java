// Stand-in for the product's core class com.fr.io.base.exception.ConnectionException: a resource repository can't be reached.
package com.fr.io.base.exception;

/**
 * Thrown when the storage behind a resource repository can't be reached.
 */
public class ConnectionException extends RepositoryException {

    private static final long serialVersionUID = 1L;

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
