/*
 * Declares the GeoJSON operations exposed through the cluster RPC proxy built in GEOJSONTicket.
 * They cover reading map JSON by file path, field name or picture path; creating, saving, renaming
 * and deleting JSON files; and a per-path cache.
 */
package com.fr.decision.webservice.v10.map.geojson.helper;

import com.fr.cluster.rpc.proxy.filter.BroadCast;
import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;
import com.fr.web.core.upload.SmartFile;

public interface GEOJSONHelperProvider {
    JSONMapper getGeoJSON(String filePath);

    JSONMapper getPointGeoJSON(String pointFieldName);

    JSONMapper getAreaGeoJSON(String areaFieldName);

    JSONMapper getImageGeoJSON(String picPath);

    boolean createImageGEOJSON(String jsonFileName, String filePath);

    boolean createGeographicGEOJSON(String jsonFileName, String filePath);

    void delete(String filePath) throws Exception;

    boolean saveImageGEOJSON(String jsonFileName, String filePath);

    /**
     * Same as the path overload, but reads the content from an uploaded SmartFile.
     */
    boolean saveImageGEOJSON(String jsonFileName, SmartFile uploadFile);

    boolean saveGeographicGEOJSON(String jsonFileName, String filePath, String baseGEOJSON);

    void rename(String sourceFile, String targetFile);

    boolean isValidDirPath(String realPath);

    void resetCache(String filePath);

    void clearAllCache();

    @BroadCast
    void removeCache(String filePath);

    @BroadCast
    void putCache(String filePath, JSONMapper geoJSON);
}
