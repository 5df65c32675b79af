/*
 * Stored configuration of six load thresholds, three for minor and three for major collections,
 * obtained as a single instance from the configuration context. Setters reject negative values.
 * Getters return the stored value only when it is above zero and otherwise return the built-in
 * default, so a stored 0 reads as the default. clone gives the copy its own clone of every holder.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 压力配置
 */
public class LoadConfig extends DefaultConfiguration {

    private static LoadConfig config = null;

    /**
     * Minor thresholds, ordered terrible, high, mid, default to 0.06, 0.04 and 0.02.
     */
    private Conf<Double> minorTerribleThreshold = Holders.simple(0.06);
    private Conf<Double> minorHighThreshold = Holders.simple(0.04);
    private Conf<Double> minorMidThreshold = Holders.simple(0.02);


    /**
     * Major thresholds, ordered extreme-terrible, terrible, high, default to 0.95, 0.85 and 0.70.
     */
    private Conf<Double> majorExtremeTerribleThreshold = Holders.simple(0.95);
    private Conf<Double> majorTerribleThreshold = Holders.simple(0.85);
    private Conf<Double> majorHighThreshold = Holders.simple(0.70);

    /**
     * Caches the instance from the configuration context on the first call; the null check is not
     * synchronized.
     */
    public static LoadConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(LoadConfig.class);
        }
        return config;
    }

    public void setMinorTerribleThreshold(double minorTerribleThreshold) {
        // Zero and NaN pass this check and are stored, but the getter reads either one as the
        // default.
        if (minorTerribleThreshold < 0) {
            throw new IllegalArgumentException("minorTerribleThreshold below 0");
        }
        this.minorTerribleThreshold.set(minorTerribleThreshold);
    }


    public void setMinorHighThreshold(double minorHighThreshold) {
        if (minorHighThreshold < 0) {
            throw new IllegalArgumentException("minorHighThreshold below 0");
        }
        this.minorHighThreshold.set(minorHighThreshold);
    }


    public void setMinorMidThreshold(double minorMidThreshold) {
        if (minorMidThreshold < 0) {
            throw new IllegalArgumentException("minorMidThreshold below 0");
        }
        this.minorMidThreshold.set(minorMidThreshold);
    }


    public void setMajorExtremeTerribleThreshold(double majorExtremeTerribleThreshold) {
        if (majorExtremeTerribleThreshold < 0) {
            throw new IllegalArgumentException("majorExtremeTerribleThreshold below 0");
        }
        this.majorExtremeTerribleThreshold.set(majorExtremeTerribleThreshold);
    }


    public void setMajorTerribleThreshold(double majorTerribleThreshold) {

        if (majorTerribleThreshold < 0) {
            throw new IllegalArgumentException("majorTerribleThreshold below 0");
        }
        this.majorTerribleThreshold.set(majorTerribleThreshold);
    }


    public void setMajorHighThreshold(double majorHighThreshold) {
        if (majorHighThreshold < 0) {
            throw new IllegalArgumentException("majorHighThreshold below 0");
        }
        this.majorHighThreshold.set(majorHighThreshold);
    }

    public double getMinorTerribleThreshold() {
        return check(minorTerribleThreshold.get(), 0.06);
    }

    public double getMinorHighThreshold() {
        return check(minorHighThreshold.get(), 0.04);
    }

    public double getMinorMidThreshold() {
        return check(minorMidThreshold.get(), 0.02);
    }


    public double getMajorExtremeTerribleThreshold() {
        return check(majorExtremeTerribleThreshold.get(), 0.95);
    }


    public double getMajorTerribleThreshold() {
        return check(majorTerribleThreshold.get(), 0.85);
    }


    public double getMajorHighThreshold() {
        return check(majorHighThreshold.get(), 0.7);
    }


    /**
     * The fallback applies to anything not above zero, including NaN: check(0.0, 0.06) returns
     * 0.06, while check(0.1, 0.06) returns 0.1.
     */
    private double check(double real, double defaultValue) {

        if (real > 0) {
            return real;
        } else {
            return defaultValue;
        }

    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // Each holder is replaced by its own clone below, so setting a threshold on the copy does
        // not go through the original's holder objects.
        LoadConfig load = (LoadConfig) super.clone();

        load.minorTerribleThreshold = (Conf) this.minorTerribleThreshold.clone();
        load.minorHighThreshold = (Conf) this.minorHighThreshold.clone();
        load.minorMidThreshold = (Conf) this.minorMidThreshold.clone();

        load.majorExtremeTerribleThreshold = (Conf) this.majorExtremeTerribleThreshold.clone();
        load.majorTerribleThreshold = (Conf) this.majorTerribleThreshold.clone();
        load.majorHighThreshold = (Conf) this.majorHighThreshold.clone();

        return load;

    }
}
