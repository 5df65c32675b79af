package com.fr.decision.webservice.v10.map.geojson.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * GeoJSON 几何对象：Point、MultiPoint、LineString、MultiLineString、Polygon、MultiPolygon
 * 带坐标；GeometryCollection 带子几何对象
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Geometry implements Serializable {

    private static final long serialVersionUID = -6201458331729812213L;

    private String type;

    /**
     * 坐标，按几何类型嵌套的数组
     */
    private Object coordinates;

    private List<Geometry> geometries;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Object coordinates) {
        this.coordinates = coordinates;
    }

    public List<Geometry> getGeometries() {
        return geometries;
    }

    public void setGeometries(List<Geometry> geometries) {
        this.geometries = geometries;
    }
}
