/*
 * Keeps the persisted watermark settings: a validity flag that defaults to false and a
 * WatermarkData object held through an object holder. getNameSpace returns a fixed string. The
 * shared instance is fetched once from ConfigContext and then cached.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.security.WatermarkData;

public class WatermarkConfig extends DefaultConfiguration {

    private static volatile WatermarkConfig watermarkConfig = null;

    private Conf<Boolean> valid;
    private Conf<WatermarkData> watermarkData;


    public static WatermarkConfig getInstance() {
        if (watermarkConfig == null) {
            watermarkConfig = (WatermarkConfig) ConfigContext.getConfigInstance(WatermarkConfig.class);
        }
        return watermarkConfig;
    }

    /**
     * Returns the same constant string on every call, whatever the object's state.
     */
    public String getNameSpace() {
        return "WatermarkConfig";
    }

    {
        // This runs in an instance initializer, which Java executes before the body of any
        // constructor. Both holders therefore already exist when the class is created through its
        // implicit constructor.
        valid = Holders.simple(false);
        watermarkData = Holders.obj(new WatermarkData(), WatermarkData.class);
    }

    public void setValid(boolean valid) {
        this.valid.set(valid);
    }

    public boolean isValid() {
        return this.valid.get();
    }

    public void setWatermarkData(WatermarkData watermarkData) {
        this.watermarkData.set(watermarkData);
    }

    public WatermarkData getWatermarkData() {
        return this.watermarkData.get();
    }
}
