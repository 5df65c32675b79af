/*
 * Service singleton behind the map editing requests. It merges the geographic and image folder
 * trees and the GIS layer list into one response, and it creates, renames, deletes and saves
 * GeoJSON entries through GEOJSONHelper. Tile and WMS layer entries are changed through
 * DecGISLayerHelper. It also reads uploaded point spreadsheets and map images with SmartUpload,
 * using only the first uploaded file. Results are plain maps and lists ready to be serialized.
 */
package com.fr.decision.webservice.v10.map;

import com.fr.base.MapLayerConf;
import com.fr.base.MapTileLayer;
import com.fr.data.impl.excelplus.ExcelDataModelPlus;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONHelper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.http.HttpClient;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartUpload;
import com.fr.web.utils.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MapEditService {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile MapEditService instance;

    public static MapEditService getInstance() {
        if (instance == null){
            synchronized (MapEditService.class) {
                if (instance == null){
                    instance = new MapEditService();
                }
            }
        }
        return instance;
    }

    private MapEditService(){}

    public Map<String, Object> getFolder() throws Exception {
        Map<String, Object> folder = new HashMap<>();
        folder.put("geographic",DecServiceGEOHelper.createGeographicFolderEntries());
        folder.put("image",DecServiceGEOHelper.createImageFolderEntries());
        folder.put("layer",DecGISLayerHelper.createMapLayerFolderEntriesList());
        return folder;
    }

    /**
     * When the helper reports failure, an empty map is returned instead of an exception, so
     * callers detect failure by the missing "name" key.
     */
    public Map<String, Object> addEntry(String name, String parentPath, boolean isImageMap) throws Exception {
          boolean success;
          if (isImageMap){
              success = GEOJSONHelper.getInstance().createImageGEOJSON(name,parentPath);
          }else{
              success = GEOJSONHelper.getInstance().createGeographicGEOJSON(name,parentPath);
          }
          Map<String, Object> entry = new HashMap<>();
          if (success){
              entry.put("name",name);
              entry.put("isValid", true);
              entry.put("isFolder", false);
          }
          return entry;
    }

    public void deleteEntry(String dirPath) throws Exception {
        GEOJSONHelper.getInstance().delete(dirPath);
    }

    /**
     * resourcePath is oldPath up to its last slash: for oldPath "maps/china/a.json" it is
     * "maps/china", so newName "maps/china/b.json" is renamed and "other/b.json" is silently
     * ignored. An oldPath with no slash makes substring(0, -1) throw.
     */
    public void renameEntry(String oldPath, String newName) throws Exception {
        String resourcePath = oldPath.substring(0, oldPath.lastIndexOf("/"));
        if (WebServiceUtils.invalidFilePath(newName)
                || !newName.startsWith(resourcePath)) {
            // 非法文件夹名 或者该文件夹不是以解析后的path打头
            return;
        }
        GEOJSONHelper.getInstance().rename(newName,oldPath);
    }

    /**
     * A new default MapTileLayer is stored under name, and its config map is returned for display.
     */
    public Map<String, Object> addLayerEntry(String name) throws Exception {
        MapTileLayer layer = new MapTileLayer();
        MapLayerConf.getInstance().putMapLayer(name,layer);
        return DecGISLayerHelper.getEntryConfigData(name,layer);
    }

    public void deleteLayerEntry(String name) throws Exception {
        DecGISLayerHelper.removeLayerEntry(name);
    }

    public void renameLayerEntry(String oldName, String newName) throws Exception {
        DecGISLayerHelper.editLayerEntry(oldName,newName);
    }

    /**
     * The list always has three elements in the order area, point, image; a missing mapper becomes
     * a null element, so positions still identify each kind.
     */
    public List<Map<String, Object>> getJSON(String nodePath, String version) throws Exception {
        String jsonURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(nodePath);
        JSONMapper area = GEOJSONHelper.getInstance().getAreaGeoJSON(jsonURL);
        JSONMapper point = GEOJSONHelper.getInstance().getPointGeoJSON(jsonURL);
        JSONMapper image = GEOJSONHelper.getInstance().getImageGeoJSON(jsonURL);
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(getImageJSONMapperData(area,jsonURL,version));
        data.add(getImageJSONMapperData(point,jsonURL,version));
        data.add(getImageJSONMapperData(image,jsonURL,version));
        return data;
    }

    /**
     * jsonData must parse as a JSON array: an image directory saves only element 0, and a
     * geographic directory saves elements 0 and 1 as two separate documents.
     */
    public boolean saveJSON(String dirPath, String jsonData) throws Exception {
        JSONArray jsonArray = new JSONArray(jsonData);
        return GEOJSONUtils.isImage(dirPath) ?
                GEOJSONHelper.getInstance().saveImageGEOJSON(dirPath,jsonArray.optJSONObject(0).toString()) :
                GEOJSONHelper.getInstance().saveGeographicGEOJSON(dirPath,jsonArray.optJSONObject(0).toString(),
                    jsonArray.optJSONObject(1).toString());
    }

    /**
     * An unknown name returns an empty map. The layer is fetched again after the update, because
     * updateTileLayer stores a clone and leaves the first reference unchanged.
     */
    public Map<String, Object> saveLayerEntry(String name, String attribution, String layerURL) throws Exception {
        MapTileLayer layer = DecGISLayerHelper.getMapTileLayer(name);
        if (layer==null) return new HashMap<>();
        DecGISLayerHelper.updateTileLayer(layerURL,attribution,layer);
        return DecGISLayerHelper.getEntryConfigData(name,DecGISLayerHelper.getMapTileLayer(name));
    }

    /**
     * The layer argument is a JSON object of WMS layer name to boolean; it is parsed before the
     * existence check, so malformed JSON throws even for an unknown name. The same tileLayer is
     * returned because updateWmsLayers changes it in place.
     */
    public Map<String, Object> updateWMSLayerEntry(String layerURL, String name, String layer) throws Exception {
        JSONObject layers = new JSONObject(layer);
        HashMap<String, Boolean> newLayers = new HashMap<>();
        Iterator<String> layerIterator = layers.keys();
        while(layerIterator.hasNext()){
            String key = layerIterator.next();
            Boolean used = layers.optBoolean(key);
            newLayers.put(key,used);
        }
        MapTileLayer tileLayer = DecGISLayerHelper.getMapTileLayer(name);
        if (tileLayer==null) return new HashMap<>();
        DecGISLayerHelper.updateWmsLayers(layerURL,newLayers,tileLayer);
        return DecGISLayerHelper.getEntryConfigData(name,tileLayer);
    }

    public Map<String, Object> getWMSLayerEntry(String layerURL) throws Exception {
        // The query is appended without a separator, so layerURL must already end in "?" or "&",
        // as in "...wms?" becoming "...wms?service=WMS&request=GetCapabilities".
        HttpClient httpClient = new HttpClient(layerURL+"service=WMS&request=GetCapabilities");
        httpClient.asGet();
        Map<String, Object> data = new HashMap<>();
        // If the server is not reachable the map has no "layers" key; otherwise every layer read
        // from the capabilities response is marked true.
        if(httpClient.isServerAlive()){
            List<String> list = WMSFactory.readLayers(httpClient.getResponseText());
            HashMap<String, Boolean> wmsLayers = new HashMap<>();
            for(String aLayer : list){
                wmsLayers.put(aLayer,true);
            }
            data.put("layers",wmsLayers);
        }
        return data;
    }

    /**
     * Only the first uploaded file is read, and its lowercased name is passed to the parser with
     * its bytes. The stream is closed in finally, and parse errors are logged and rethrown. The
     * result is one point map per qualifying row of every sheet.
     */
    public List<Map<String, String>> importExcelData(HttpServletRequest req, HttpServletResponse res) throws Exception {
        ServletContext servletContext = req.getSession().getServletContext();
        SmartUpload smartUpload = new SmartUpload();
        smartUpload.initialize(servletContext, req, res);
        smartUpload.upload();
        SmartFiles uploadFiles = smartUpload.getFiles();
        if (uploadFiles.getCount() == 0) {
            return new ArrayList<>();
        }
        List<Map<String, String>> points = new ArrayList<>();
        SmartFile smartFile = uploadFiles.getFile(0);
        String name = smartFile.getFileName().toLowerCase();
        List<List<Object[]>> multiSheetDataList = new LinkedList<List<Object[]>>();

        InputStream inputStream = new ByteArrayInputStream(smartFile.getBytes());
        try {
            multiSheetDataList = ExcelDataModelPlus.createMutiSheetData(inputStream, name);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;
        } finally {
            inputStream.close();
        }

        int sheetCount = multiSheetDataList.size();
        for (int sheetIndex = 0; sheetIndex < sheetCount; sheetIndex++) {
            List<Object[]> sheet = multiSheetDataList.get(sheetIndex);
            int rowCount = sheet.size();
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                Object[] singleRow = sheet.get(rowIndex);
                //一个合法的单元格数量，应该是(name,x,y)，也就是3个。
                if (singleRow.length < 3) {
                    continue;
                }
                // 过滤标题(字符串)
                if (rowIndex==0 && StableUtils.string2Number(GeneralUtils.objectToString(singleRow[1])) == null) {
                    continue;
                }
                Map<String, String> data = new HashMap<>();
                // Cells after the third are ignored, and all three values are kept as strings.
                data.put("name", GeneralUtils.objectToString(singleRow[0]));
                data.put("lng", GeneralUtils.objectToString(singleRow[1]));
                data.put("lat", GeneralUtils.objectToString(singleRow[2]));
                points.add(data);
            }
        }
        return points;
    }

    public Map<String, Object> saveImage(HttpServletRequest req, HttpServletResponse res, String version) throws Exception {
        ServletContext servletContext = req.getSession().getServletContext();
        SmartUpload smartUpload = new SmartUpload();
        smartUpload.initialize(servletContext, req, res);
        smartUpload.upload();
        SmartFiles uploadFiles = smartUpload.getFiles();
        if (uploadFiles.getCount() == 0) {
            return new HashMap<>();
        }
        SmartFile smartFile = uploadFiles.getFile(0);
        String nodePath = WebUtils.getHTTPRequestParameter(req, "nodePath");
        // The target directory is the "nodePath" request parameter, falling back to the upload's
        // field name when that is empty.
        String dirPath = StringUtils.isNotEmpty(nodePath) ? nodePath:smartFile.getFieldName();
        String jsonURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(dirPath);
        GEOJSONHelper.getInstance().saveImageGEOJSON(jsonURL,smartFile);
        // The saved mapper is read back so the response shows the stored state, with imageUrl
        // added; imageUrl is "" if getCustomImageURL fails.
        JSONMapper jsonMapper = GEOJSONHelper.getInstance().getGeoJSON(jsonURL);
        JSONObject json = new JSONObject(jsonMapper.toString());
        json.put("imageUrl",DecServiceGEOHelper.getCustomImageURL(jsonURL,version));
        return json.getMap();
    }

    /**
     * Returns null for a null mapper; the image fields are added only when the mapper reports an
     * image map.
     */
    private static Map<String,Object> getImageJSONMapperData(JSONMapper mapper,String jsonURL,String version){
        if (mapper==null) return null;
        Map<String,Object> data = new HashMap<>();
        data.put("features",mapper.getGeoJSON().getFeatures());
        data.put("type",mapper.getGeoJSON().getType());
        //存在image
        if (mapper.isImageMap()){
            data.put("imageUrl",DecServiceGEOHelper.getCustomImageURL(jsonURL,version));
            data.put("imageString",mapper.getImageString());
            data.put("imageSuffix",mapper.getImageSuffix());
            data.put("imageWidth",mapper.getImageWidth());
            data.put("imageHeight",mapper.getImageHeight());
        }
        return data;
    }

}
