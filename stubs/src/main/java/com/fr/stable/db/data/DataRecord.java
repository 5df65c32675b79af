// Stand-in for the product's core interface com.fr.stable.db.data.DataRecord: a record identified by a string id.
package com.fr.stable.db.data;

/**
 * A data record (the form the controllers hand out), identified by a string id.
 */
public interface DataRecord {

    String getId();

    void setId(String id);
}
