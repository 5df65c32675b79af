// Stand-in for the product's core enum com.fr.cache.type.AttachmentScope: how long an uploaded attachment is meant to live.
package com.fr.cache.type;

/**
 * What an attachment is for: DEFAULT (an upload kept until removed), QUERY (a short-lived
 * one, such as a verification image) or HOLDER (one that holds a persisted resource). The value
 * is part of the attachment ids made for the scope.
 */
public enum AttachmentScope {
    DEFAULT("default"),
    QUERY("query"),
    HOLDER("holder");

    private final String value;

    AttachmentScope(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
