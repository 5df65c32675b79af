package com.fr.decision.webservice.v10.map.geojson.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GeoJSON 要素：几何对象加属性
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Feature implements Serializable {

    private static final long serialVersionUID = 2284403786451742610L;

    private String type = "Feature";

    private Object id;

    private Map<String, Object> properties = new LinkedHashMap<String, Object>();

    private Geometry geometry;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
