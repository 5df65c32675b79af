// Stand-in for the product's core class com.fr.health.detector.config.AbstractMonitorConfig: base of the settings of a health monitor.
package com.fr.health.detector.config;

import com.fr.config.DefaultConfiguration;

/**
 * A configuration holding the settings of one health monitor.
 */
public abstract class AbstractMonitorConfig extends DefaultConfiguration {
}
