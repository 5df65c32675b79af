package com.fr.decision.webservice.v10.map.geojson.bean;

import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 解析并校验 GeoJSON 文本，生成 JSONMapper。
 * 接受 FeatureCollection 或单个 Feature（包成只有一个要素的集合）。
 */
public class GeoJSONFactory {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final Set<String> COORDINATE_TYPES = new HashSet<String>(Arrays.asList(
            "Point", "MultiPoint", "LineString", "MultiLineString", "Polygon", "MultiPolygon"));

    private static final String GEOMETRY_COLLECTION = "GeometryCollection";

    /**
     * @param json GeoJSON 文本
     * @param path 文件的相对地址
     * @return 解析结果
     * @throws IllegalArgumentException 不是合法的 GeoJSON
     */
    public static JSONMapper create(String json, String path) throws Exception {
        JsonNode root = MAPPER.readTree(json);
        if (root == null || !root.isObject()) {
            throw new IllegalArgumentException("GeoJSON should be an object: " + path);
        }
        String type = root.path("type").asText();
        Feature[] features;
        if ("FeatureCollection".equals(type)) {
            JsonNode featureNodes = root.path("features");
            if (!featureNodes.isMissingNode() && !featureNodes.isNull() && !featureNodes.isArray()) {
                throw new IllegalArgumentException("features of a FeatureCollection should be an array: " + path);
            }
            features = new Feature[featureNodes.isArray() ? featureNodes.size() : 0];
            for (int i = 0; i < features.length; i++) {
                features[i] = toFeature(featureNodes.get(i), path);
            }
        } else if ("Feature".equals(type)) {
            features = new Feature[]{toFeature(root, path)};
        } else {
            throw new IllegalArgumentException("unsupported GeoJSON type " + type + ": " + path);
        }
        JSONMapper mapper = new JSONMapper(path);
        mapper.setGeoJSON(new FeatureCollection(features));
        if (root.hasNonNull(JSONMapper.IMAGE_STRING)) {
            mapper.setImageString(root.get(JSONMapper.IMAGE_STRING).asText());
            mapper.setImageSuffix(root.path(JSONMapper.IMAGE_SUFFIX).asText(null));
            mapper.setImageWidth(root.path(JSONMapper.IMAGE_WIDTH).asInt());
            mapper.setImageHeight(root.path(JSONMapper.IMAGE_HEIGHT).asInt());
        }
        if (root.hasNonNull(JSONMapper.EMB_ID)) {
            mapper.setEmbID(root.get(JSONMapper.EMB_ID).asText());
        }
        return mapper;
    }

    private static Feature toFeature(JsonNode node, String path) throws Exception {
        if (node == null || !node.isObject() || !"Feature".equals(node.path("type").asText())) {
            throw new IllegalArgumentException("invalid feature in " + path);
        }
        Feature feature = MAPPER.treeToValue(node, Feature.class);
        if (feature.getGeometry() != null) {
            checkGeometry(feature.getGeometry(), path);
        }
        return feature;
    }

    private static void checkGeometry(Geometry geometry, String path) {
        String type = geometry.getType();
        if (GEOMETRY_COLLECTION.equals(type)) {
            if (geometry.getGeometries() == null) {
                throw new IllegalArgumentException("GeometryCollection without geometries in " + path);
            }
            for (Iterator<Geometry> it = geometry.getGeometries().iterator(); it.hasNext(); ) {
                checkGeometry(it.next(), path);
            }
            return;
        }
        if (!COORDINATE_TYPES.contains(type)) {
            throw new IllegalArgumentException("unsupported geometry type " + type + " in " + path);
        }
        if (!(geometry.getCoordinates() instanceof java.util.List)) {
            throw new IllegalArgumentException("geometry " + type + " without coordinates in " + path);
        }
    }
}
