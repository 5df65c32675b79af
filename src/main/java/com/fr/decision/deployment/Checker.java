/*
 * A component check: isAvailable tests current state, reDetect retests with new settings.
 */
package com.fr.decision.deployment;

public interface Checker<T> {

    boolean isAvailable();

    boolean reDetect(T info);
}
