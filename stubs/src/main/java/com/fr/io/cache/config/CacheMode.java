// Stand-in for the product's core enum com.fr.io.cache.config.CacheMode: how files read from a shared file server are cached.
package com.fr.io.cache.config;

/**
 * NONE reads every time from the repository, MEMORY keeps read files in memory, DISK keeps them in a local folder.
 */
public enum CacheMode {
    NONE,
    MEMORY,
    DISK
}
