/*
 * Empty abstract base for mobile single-login providers; subclasses must still implement
 * getUserNameFromRequest.
 */
package com.fr.decision.mobile.impl;

import com.fr.decision.mobile.MobileSingleLoginProvider;

public abstract  class AbstractMobileSingleLoginProvider implements MobileSingleLoginProvider {
}
