/*
 * Helpers for map GeoJSON resources kept in the workspace store. Path helpers strip an optional
 * "-point" or "-area" tag and the ".json" suffix from a URL to get a base, then rebuild the plain,
 * point or area file name from that base. readGeoJSON and writeGeoJSON move text between the store
 * and JSONMapper objects; on failure they log and return null or false instead of throwing.
 * getAreaGeoJSONPart and getPointGeoJSONPart build a mapper holding only the point features, or
 * only the other features, so one combined collection can be split into point and area files.
 */
package com.fr.decision.webservice.v10.map.geojson.helper;

import com.fr.decision.webservice.v10.map.geojson.MapDataType;
import com.fr.decision.webservice.v10.map.geojson.bean.Feature;
import com.fr.decision.webservice.v10.map.geojson.bean.FeatureCollection;
import com.fr.decision.webservice.v10.map.geojson.bean.GeoJSONFactory;
import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;
import com.fr.general.ComparatorUtils;
import com.fr.general.IOUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class GEOJSONUtils {

    private static final String SOURCE_DIR = "assets";
    private static final String GEO_JSON_DIR_NAME = "map";

    private static final String POINT = "-point";
    private static final String AREA = "-area";
    private static final String GEO_JSON_SUFFIX = ".json";

    /**
     * 创建一个空的FeatureCollection
     * @param jsonURL jsonURL
     * @return JSONMapper
     * @throws Exception
     */
    public static JSONMapper createEmptyJSONMapper(String jsonURL) throws Exception{
        // Builds the text {"type":"FeatureCollection","features":[]} and parses it through the
        // factory, so the empty mapper is tied to jsonURL as its path and writeGeoJSON can later
        // store it there.
        return GeoJSONFactory.create(JSONObject.create()
                .put("type", "FeatureCollection")
                .put("features", JSONArray.create()).toString(), jsonURL);
    }

    public static boolean endWithGEOJSON (String path){
        return path.endsWith(GEO_JSON_SUFFIX);
    }

    public static boolean isParam(String path){
        return StringUtils.contains(path, getMapDataTypePath(MapDataType.PARAM));
    }

    public static boolean isImage(String path){
        return StringUtils.contains(path, getMapDataTypePath(MapDataType.IMAGE));
    }

    public static String getMapDataTypePath(MapDataType type){
        String holderName = type.getStringType();
        // Gives the segment assets/map/<type string>; isParam and isImage only test whether a path
        // contains this segment somewhere, not whether it starts with it.
        return StableUtils.pathJoin(new String[]{SOURCE_DIR,GEO_JSON_DIR_NAME,holderName});
    }

    /**
     * 根据 geojson 地址获得相关的名字
     *
     * @param jsonURL geojson 相对地址
     * @return geojson 名字
     */
    public static String getNameWithJSONURL(String jsonURL) {

        if (StringUtils.isBlank(jsonURL)) {
            return StringUtils.EMPTY;
        }

        String baseURL = getDirURLWithJSONURL(jsonURL);

        // lastIndexOf returns -1 when there is no slash, so substring(0) keeps the whole base. For
        // example, "assets/map/geographic/china-point.json" becomes "china".
        int index = baseURL.lastIndexOf("/");

        return baseURL.substring(index + 1);
    }


    /**
     * 根据 geojson 地址获得 geojson 文件所在目录的相对地址
     *
     * @param jsonURL 相对地址
     * @return 目录的相对地址
     */
    public static String getDirURLWithJSONURL(String jsonURL) {

        // Both groups are optional and anchored at the end, so only a trailing tag and suffix are
        // removed: "a/beijing-area.json" becomes "a/beijing", "x.json" becomes "x", "x-point"
        // becomes "x", and a name with neither is returned unchanged. Pattern.quote keeps the "."
        // of ".json" literal.
        return jsonURL.replaceAll("(?:" + Pattern.quote(POINT) + "|" + Pattern.quote(AREA) + ")?(?:" + Pattern.quote(GEO_JSON_SUFFIX) + ")?$", StringUtils.EMPTY);
    }

    /**
     * 获得相对地址的 json 文件地址
     *
     * @param jsonURL 相对地址
     * @return json 文件地址
     */
    public static String getJSONURLExcludeAreaPoint(String jsonURL) {

        String baseURL = getDirURLWithJSONURL(jsonURL);

        return baseURL + GEO_JSON_SUFFIX;
    }

    /**
     * 获得相对地址的 -point.json 文件地址
     *
     * @param jsonURL 相对地址
     * @return 文件地址
     */
    public static String getPointJSONURL(String jsonURL) {

        String baseURL = getDirURLWithJSONURL(jsonURL);

        return baseURL + POINT + GEO_JSON_SUFFIX;

    }

    /**
     * 获得相对地址的 -area.json 文件地址
     *
     * @param jsonURL 相对地址
     * @return 文件地址
     */
    public static String getAreaJSONURL(String jsonURL) {

        String baseURL = getDirURLWithJSONURL(jsonURL);

        return baseURL + AREA + GEO_JSON_SUFFIX;

    }

    public static String removeUTF8BOMStart(String text) {

        // Every U+FEFF is removed, not only a leading one. A null or empty input gives an empty
        // string, so callers never get null back.
        return StringUtils.isEmpty(text) ? StringUtils.EMPTY : text.replace("\uFEFF", StringUtils.EMPTY);

    }

    /**
     * 根据相对地址读取地理信息
     *
     * @param jsonURL 相对地址
     * @return 地理信息
     */
    public static JSONMapper readGeoJSON(String jsonURL) {

        // Only paths ending in ".json" are opened; any other path returns null without touching
        // the store.
        if (endWithGEOJSON(jsonURL)) {

            try (InputStream inputStream = WorkContext.getWorkResource().openStream(jsonURL)) {

                String string = IOUtils.inputStream2String(inputStream);

                string = removeUTF8BOMStart(string);

                inputStream.close();

                // Blank content after BOM removal returns null, the same result as a missing file
                // or a parse error, so callers cannot tell these cases apart.
                if (!StringUtils.isNotBlank(string)) {
                    return null;
                }

                return GeoJSONFactory.create(string, jsonURL);

            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        return null;
    }


    /**
     * 将地理信息写入文件
     *
     * @param jsonMapper 编译 json 工具
     * @return 写成功了吗？
     */
    public static boolean writeGeoJSON(JSONMapper jsonMapper) {

        String writeInfo = jsonMapper.toString();

        String path = jsonMapper.getPath();


        try {
            // The text is encoded as UTF-8 and written to the mapper's own path, replacing
            // whatever is stored there.
            byte[] bytes = writeInfo.getBytes("UTF-8");
            WorkContext.getWorkResource().write(path, bytes);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return false;
    }

    public static JSONMapper getAreaGeoJSONPart(JSONMapper mapper) {

        return getGeoJSONPart(mapper, false);
    }


    public static JSONMapper getPointGeoJSONPart(JSONMapper mapper) {


        return getGeoJSONPart(mapper, true);
    }

    private static JSONMapper getGeoJSONPart(JSONMapper mapper, boolean isPoint) {

        Feature[] features = mapper.getGeoJSON().getFeatures();

        ArrayList<Feature> tmpFeatures = new ArrayList<Feature>();

        JSONMapper tempMapper = null;

        try {

            // The mapper is re-parsed from its serialized text with the same path; only the new
            // mapper's feature list is replaced below.
            tempMapper = GeoJSONFactory.create(mapper.toString(), mapper.getPath());

            // 按几何类型筛选出点状或面状要素
            for (int i = 0, len = features.length; i < len; i++) {

                String type = features[i].getGeometry().getType();


                // Only the exact type "Point" counts as a point. Every other type, such as
                // MultiPoint, LineString or Polygon, goes to the area part, so the two parts
                // together hold each feature exactly once.
                if (ComparatorUtils.equals(type, "Point") && isPoint) {

                    tmpFeatures.add(features[i]);

                }

                if (!isPoint && !ComparatorUtils.equals(type, "Point")) {

                    tmpFeatures.add(features[i]);

                }
            }

            tempMapper.setGeoJSON(new FeatureCollection(tmpFeatures.toArray(new Feature[0])));

        } catch (Exception ex) {

            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
            // Any failure, for example a feature without a geometry, gives null rather than a
            // partly filtered mapper.
            tempMapper = null;

        }

        return tempMapper;
    }
}
