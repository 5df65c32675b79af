// Stand-in for the product's core enum com.fr.stable.lifecycle.ErrorType: why the platform could not start.
package com.fr.stable.lifecycle;

/**
 * Why the platform could not start.
 */
public enum ErrorType {
    /** the JVM lacks the tools (attach API) the platform needs */
    TOOLS,
    /** the platform's own database (FineDB) can't be used */
    FINEDB
}
