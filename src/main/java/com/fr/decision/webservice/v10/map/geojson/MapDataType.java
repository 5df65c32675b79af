package com.fr.decision.webservice.v10.map.geojson;

/**
 * 地图数据的类别，每类数据放在 assets/map 下的同名目录里
 */
public enum MapDataType {

    /**
     * 地理地图（GIS 坐标）
     */
    GEOGRAPHIC("geographic"),

    /**
     * 图片地图（以一张图片为底图）
     */
    IMAGE("image"),

    /**
     * 参数地图
     */
    PARAM("param");

    private final String stringType;

    MapDataType(String stringType) {
        this.stringType = stringType;
    }

    /**
     * @return 该类数据所在的目录名
     */
    public String getStringType() {
        return stringType;
    }
}
