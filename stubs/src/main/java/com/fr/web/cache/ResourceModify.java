// Stand-in for the product's core class com.fr.web.cache.ResourceModify: the time the web resources last changed.
package com.fr.web.cache;

/**
 * When the served resources last changed (at start, or when plugins change them); cached answers of
 * {@link ResourceCache} handlers older than that are stale.
 */
public class ResourceModify {

    private static final ResourceModify INSTANCE = new ResourceModify();

    private volatile long lastModified = System.currentTimeMillis();

    private ResourceModify() {
    }

    public static ResourceModify getInstance() {
        return INSTANCE;
    }

    /**
     * Marks the resources changed now.
     */
    public void update() {
        lastModified = System.currentTimeMillis();
    }
}
