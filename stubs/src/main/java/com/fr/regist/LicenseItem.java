// Stand-in for the product's core enum com.fr.regist.LicenseItem: the items of a licence, by their key in it.
package com.fr.regist;

/**
 * Items of a licence, by their key in the licence's content.
 */
public enum LicenseItem {
    /**
     * the plug-ins bought, each "id,name"
     */
    Plugin("PLUGIN"),
    /**
     * the serial number of the dongle the licence is bound to
     */
    RegtoolSerial("REGTOOL_SERIAL");

    private final String key;

    LicenseItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
