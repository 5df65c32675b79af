// Stand-in for the product's core enum com.fr.base.regist.LicenseType: the ways a licence may be registered.
package com.fr.base.regist;

/**
 * The ways a licence may be registered, with the number the settings and the web page use.
 */
public enum LicenseType {
    File(0),
    Dongle(1),
    PrivateServer(2),
    PublicServer(3);

    private final int value;

    LicenseType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * @return the type of the number, File for an unknown one
     */
    public static LicenseType parse(int value) {
        for (LicenseType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return File;
    }
}
