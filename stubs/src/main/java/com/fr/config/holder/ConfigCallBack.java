// Stand-in for the product's core interface com.fr.config.holder.ConfigCallBack: told of committed changes to checked holders.
package com.fr.config.holder;

import com.fr.config.Configuration;

import java.util.Map;

/**
 * Told, after a change is committed, which {@link Check}-marked holders of an accepted configuration were set and
 * to what.
 */
public interface ConfigCallBack {

    void change(Map<CheckedKey, Object> map);

    boolean accept(Class<? extends Configuration> configClass);
}
