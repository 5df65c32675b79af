// Stand-in for the product's core class com.fr.store.detector.utils.DetectorUtils: makes the detector of a state server type.
package com.fr.store.detector.utils;

import com.fr.store.detector.Detector;

public class DetectorUtils {

    private DetectorUtils() {
    }

    public static Detector build(String type) {
        return new Detector(type);
    }
}
