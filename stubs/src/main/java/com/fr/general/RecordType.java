// Stand-in for the product's core interface com.fr.general.RecordType: a kind of template access recorded in the logs.
package com.fr.general;

/**
 * A kind of template access (view, export, print ...) recorded in the execution logs.
 */
public interface RecordType {

    /**
     * The number stored in the log for this kind.
     */
    int getTypeMark();
}
