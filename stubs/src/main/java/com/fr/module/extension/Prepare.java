// Stand-in for the product's core interface com.fr.module.extension.Prepare: an activator step run before any start.
package com.fr.module.extension;

/**
 * Implemented by an activator that registers values before any module of the tree starts:
 * the tree calls prepare() on every such activator, then start() on all of them.
 */
public interface Prepare {

    void prepare();
}
