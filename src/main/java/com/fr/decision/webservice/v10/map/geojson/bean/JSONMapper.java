package com.fr.decision.webservice.v10.map.geojson.bean;

import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONUtils;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;

import java.io.Serializable;

/**
 * 一个地图文件的内容：GeoJSON 要素集合，图片地图另有底图图片的信息
 */
public class JSONMapper implements Serializable {

    private static final long serialVersionUID = 5019460311590950473L;

    static final String IMAGE_STRING = "imageString";
    static final String IMAGE_SUFFIX = "imageSuffix";
    static final String IMAGE_WIDTH = "imageWidth";
    static final String IMAGE_HEIGHT = "imageHeight";
    static final String EMB_ID = "embID";

    /**
     * 文件在工作目录下的相对地址
     */
    private String path;

    private FeatureCollection geoJSON = new FeatureCollection();

    /**
     * 底图图片的 base64 内容
     */
    private String imageString;

    private String imageSuffix;

    private int imageWidth;

    private int imageHeight;

    /**
     * 底图图片对应的附件id
     */
    private String embID;

    public JSONMapper(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public FeatureCollection getGeoJSON() {
        return geoJSON;
    }

    public void setGeoJSON(FeatureCollection geoJSON) {
        this.geoJSON = geoJSON == null ? new FeatureCollection() : geoJSON;
    }

    /**
     * @return 是否图片地图：在图片地图目录下，或者带有底图图片
     */
    public boolean isImageMap() {
        return (path != null && GEOJSONUtils.isImage(path)) || imageString != null;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public String getImageSuffix() {
        return imageSuffix;
    }

    public void setImageSuffix(String imageSuffix) {
        this.imageSuffix = imageSuffix;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getEmbID() {
        return embID;
    }

    public void setEmbID(String embID) {
        this.embID = embID;
    }

    /**
     * @return 写入文件的 JSON 文本：要素集合，图片地图再加上底图信息
     */
    @Override
    public String toString() {
        ObjectNode node = GeoJSONFactory.MAPPER.valueToTree(geoJSON);
        if (imageString != null) {
            node.put(IMAGE_STRING, imageString);
            node.put(IMAGE_SUFFIX, imageSuffix);
            node.put(IMAGE_WIDTH, imageWidth);
            node.put(IMAGE_HEIGHT, imageHeight);
        }
        if (embID != null) {
            node.put(EMB_ID, embID);
        }
        try {
            return GeoJSONFactory.MAPPER.writeValueAsString(node);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
