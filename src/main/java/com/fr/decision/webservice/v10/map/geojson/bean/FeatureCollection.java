package com.fr.decision.webservice.v10.map.geojson.bean;

import java.io.Serializable;

/**
 * GeoJSON 要素集合
 */
public class FeatureCollection implements Serializable {

    private static final long serialVersionUID = -4137416226315416011L;

    private String type = "FeatureCollection";

    private Feature[] features = new Feature[0];

    public FeatureCollection() {
    }

    public FeatureCollection(Feature[] features) {
        this.features = features == null ? new Feature[0] : features;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Feature[] getFeatures() {
        return features;
    }

    public void setFeatures(Feature[] features) {
        this.features = features == null ? new Feature[0] : features;
    }
}
