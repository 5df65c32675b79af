/*
 * Builds folder trees of GeoJSON map data for the geographic and image data types, and builds the
 * served URL of an image map's attached picture. createFolderEntries wraps a recursive directory
 * listing in a single localized root node. constructFolderEntries lists a directory through
 * FRContext's file nodes, emitting subfolders first (recursing into each) and then one entry per
 * distinct JSON URL. Errors are logged and lead to partial or empty lists rather than exceptions.
 */
package com.fr.decision.webservice.v10.map;

import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.decision.webservice.v10.map.geojson.MapDataType;
import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONHelper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONUtils;
import com.fr.file.filetree.FileNode;
import com.fr.json.JSONException;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DecServiceGEOHelper {

    public static List<Map<String, Object>> createGeographicFolderEntries() {
        return createFolderEntries(MapDataType.GEOGRAPHIC);
    }

    public static List<Map<String, Object>> createImageFolderEntries() {
        return createFolderEntries(MapDataType.IMAGE);
    }

    /**
     * Always returns a one-element list holding the root node, whose children are the recursive
     * listing of the type's directory.
     */
    private static List<Map<String, Object>> createFolderEntries(MapDataType mapDataType) {
        List<Map<String, Object>> folders = new ArrayList<>();
        String dirPath = GEOJSONUtils.getMapDataTypePath(mapDataType);
        FileNode root = new FileNode(dirPath, true);
        List<Map<String, Object>> children = constructFolderEntries(root);
        Map<String, Object> rootNode = new HashMap<>();
        try {
            rootNode.put("isRoot", true);
            // Only GEOGRAPHIC gets the geographic root label; any other type, such as IMAGE, gets
            // the image root label.
            rootNode.put("name", mapDataType == MapDataType.GEOGRAPHIC ?
                    InterProviderFactory.getProvider().getLocText("Dec-Map_Geographic") :
                    InterProviderFactory.getProvider().getLocText("Dec-Map_Image_RootName"));
            rootNode.put("children", children);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        folders.add(rootNode);
        return folders;
    }

    /**
     * Two passes over the same listing: the first adds every subdirectory, with its recursive
     * children, and records its path, and the second uses those paths to skip GeoJSON files whose
     * directory URL from getDirURLWithJSONURL names a listed folder. Because each call has its own
     * catch, a failure inside one subtree only truncates that subtree, and the parent keeps
     * listing.
     */
    private static List<Map<String, Object>> constructFolderEntries(FileNode fileRoot) {
        List<Map<String, Object>> folders = new ArrayList<>();
        try {
            FileNode[] childFiles = FRContext.getFileNodes().list(fileRoot.getEnvPath());
            HashMap<String, Boolean> fileMap = new HashMap<>();
            Set<String> dirs = new HashSet<>();
            for (FileNode node : childFiles) {
                if (node.isDirectory()) {
                    Map<String, Object> entry = new HashMap<>();
                    String nodePath = node.getEnvPath();
                    dirs.add(nodePath);
                    String text = GEOJSONUtils.getNameWithJSONURL(nodePath);
                    List<Map<String, Object>> children = constructFolderEntries(node);
                    entry.put("name", text);
                    // A folder's validity comes from GEOJSONHelper, whereas file entries below are
                    // always marked valid.
                    entry.put("isValid", GEOJSONHelper.getInstance().isValidDirPath(nodePath));
                    entry.put("children", children);
                    entry.put("isFolder", true);
                    folders.add(entry);
                }
            }

            for (FileNode node : childFiles) {
                Map<String, Object> entry = new HashMap<>();
                String nodePath = node.getEnvPath();
                String jsonURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(nodePath);
                String text = GEOJSONUtils.getNameWithJSONURL(nodePath);
                // Files that reduce to the same URL under getJSONURLExcludeAreaPoint produce only
                // the first entry met, since fileMap records each URL once added.
                if (GEOJSONUtils.endWithGEOJSON(nodePath)
                        && !dirs.contains(GEOJSONUtils.getDirURLWithJSONURL(nodePath))
                        && !fileMap.containsKey(jsonURL)) {
                    fileMap.put(jsonURL, true);
                    entry.put("name", text);
                    entry.put("isValid", true);
                    entry.put("isFolder", false);
                    folders.add(entry);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return folders;
    }

    /**
     * The template "${fineServletURL}/" + version + "/attach/image/" + embID is rendered by
     * TemplateUtils; with version "v10" and embID "e1" the result ends in "/v10/attach/image/e1".
     * Any failure, including a null mapper, is logged at info level and returns "", so the
     * declared JSONException never leaves this method.
     */
    public static String getCustomImageURL(String geourl, String version) throws JSONException {
        try {
            JSONMapper jsonMapper = GEOJSONHelper.getInstance().getGeoJSON(geourl);
            String embID = jsonMapper.getEmbID();
            return TemplateUtils.render("${fineServletURL}/" + version + "/attach/image/" + embID);
        }catch (Exception e){
            FineLoggerFactory.getLogger().info(e.getMessage());
            return "";
        }

    }

}
