// Stand-in for the product's core class com.fr.web.cache.ResourceModify: the time the web resources last changed.
package com.fr.web.cache;

/**
 * Marks the served resources changed (at start, or when plugins change them), so that cached answers of
 * {@link ResourceCache} handlers older than that count as stale. No handler here answers from a cache, so
 * the time is not kept.
 */
public class ResourceModify {

    private static final ResourceModify INSTANCE = new ResourceModify();

    private ResourceModify() {
    }

    public static ResourceModify getInstance() {
        return INSTANCE;
    }

    /**
     * Marks the resources changed now.
     */
    public void update() {
        // no cached answer to make stale
    }
}
