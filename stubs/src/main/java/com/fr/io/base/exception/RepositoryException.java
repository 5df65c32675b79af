// Stand-in for the product's core class com.fr.io.base.exception.RepositoryException: a resource repository can't be offered or used.
package com.fr.io.base.exception;

/**
 * Thrown when a resource repository can't be installed, applied or reached.
 */
public class RepositoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
