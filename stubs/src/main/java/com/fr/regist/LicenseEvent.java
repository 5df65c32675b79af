// Stand-in for the product's core enum com.fr.regist.LicenseEvent: fired when the licence state may have changed.
package com.fr.regist;

import com.fr.event.Event;
import com.fr.event.Null;

/**
 * Fired (with null) when the licence state may have changed, e.g. after a licence file was uploaded.
 */
public enum LicenseEvent implements Event<Null> {
    CHANGED
}
