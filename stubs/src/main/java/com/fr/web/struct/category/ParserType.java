// Stand-in for the product's core enum com.fr.web.struct.category.ParserType: whether a page resource is sent as it is or rendered first.
package com.fr.web.struct.category;

/**
 * PLAIN: sent as it is; DYNAMIC: its ${...} variables are rendered first.
 */
public enum ParserType {
    PLAIN,
    DYNAMIC;

    /**
     * @return the type of that name (any case); PLAIN for an unknown or empty name
     */
    public static ParserType parse(String name) {
        for (ParserType type : values()) {
            if (type.name().equalsIgnoreCase(name == null ? null : name.trim())) {
                return type;
            }
        }
        return PLAIN;
    }

    /**
     * @return the name used in request parameters
     */
    public String toParameter() {
        return name().toLowerCase();
    }
}
