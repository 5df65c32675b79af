// Stand-in for the product's core class com.fr.stable.db.data.BaseDataRecord: base of the data records.
package com.fr.stable.db.data;

import java.io.Serializable;

/**
 * Base of the data records: holds the string id.
 */
public abstract class BaseDataRecord implements DataRecord, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
