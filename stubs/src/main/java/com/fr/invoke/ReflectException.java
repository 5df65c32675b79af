// Stand-in for the product's core exception thrown by com.fr.invoke.Reflect: a reflective step failed.
package com.fr.invoke;

/**
 * A reflective step (finding or calling a member) failed.
 */
public class ReflectException extends RuntimeException {

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
