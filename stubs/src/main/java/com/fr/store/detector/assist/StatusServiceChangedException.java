// Stand-in for the product's core class com.fr.store.detector.assist.StatusServiceChangedException: the state server settings changed and apply at the next start.
package com.fr.store.detector.assist;

public class StatusServiceChangedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public StatusServiceChangedException() {
        super("The state server settings have changed; they apply when the server starts again");
    }
}
