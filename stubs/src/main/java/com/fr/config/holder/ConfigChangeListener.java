// Stand-in for the product's core interface com.fr.config.holder.ConfigChangeListener: told after a change to an accepted configuration is committed.
package com.fr.config.holder;

import com.fr.config.Configuration;

/**
 * Told after a change to a configuration it accepts has been committed.
 */
public interface ConfigChangeListener {

    void change();

    boolean accept(Class<? extends Configuration> configClass);
}
