// Stand-in for the product's core enum com.fr.web.struct.category.FileType: whether a page resource is a file or made by a generator class.
package com.fr.web.struct.category;

/**
 * PLAIN: a file on the class path; CLASS: the text made by a generator class of that name.
 */
public enum FileType {
    PLAIN,
    CLASS;

    /**
     * @return the type of that name (any case); PLAIN for an unknown or empty name
     */
    public static FileType parse(String name) {
        for (FileType type : values()) {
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
