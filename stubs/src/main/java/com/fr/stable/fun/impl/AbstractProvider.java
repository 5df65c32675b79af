// Stand-in for the product's core class com.fr.stable.fun.impl.AbstractProvider: common base of plug-in provider implementations.
package com.fr.stable.fun.impl;

/**
 * Common base of plug-in provider implementations.
 */
public abstract class AbstractProvider {
}
