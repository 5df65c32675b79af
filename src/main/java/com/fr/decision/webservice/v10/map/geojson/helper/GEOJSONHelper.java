package com.fr.decision.webservice.v10.map.geojson.helper;

import com.fr.base.Base64;
import com.fr.cache.AttachmentSource;
import com.fr.cache.type.AttachmentScope;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.map.geojson.MapDataType;
import com.fr.decision.webservice.v10.map.geojson.bean.Feature;
import com.fr.decision.webservice.v10.map.geojson.bean.FeatureCollection;
import com.fr.decision.webservice.v10.map.geojson.bean.GeoJSONFactory;
import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.AttachmentHelper;
import com.fr.web.core.upload.SmartFile;
import com.fr.workspace.WorkContext;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 地图文件（GeoJSON）的读写、校验与缓存。
 * 地理地图的点和面都存在同一个 json 文件里，按几何类型拆开返回；
 * 图片地图的 json 文件另外带着底图图片。
 * 缓存变化通过集群票据广播给其它节点。
 */
public class GEOJSONHelper implements GEOJSONHelperProvider {

    private static final String JSON_SUFFIX = ".json";

    private static final GEOJSONHelper INSTANCE = new GEOJSONHelper();

    private final Map<String, JSONMapper> cache = new ConcurrentHashMap<String, JSONMapper>();

    public static GEOJSONHelper getInstance() {
        return INSTANCE;
    }

    private GEOJSONHelper() {
    }

    @Override
    public JSONMapper getGeoJSON(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        String jsonURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(filePath);
        JSONMapper mapper = cache.get(jsonURL);
        if (mapper == null) {
            mapper = read(jsonURL);
            if (mapper != null) {
                cache.put(jsonURL, mapper);
            }
        }
        if (mapper != null) {
            checkImageAttachment(mapper);
        }
        return mapper;
    }

    @Override
    public JSONMapper getPointGeoJSON(String pointFieldName) {
        JSONMapper mapper = getGeoJSON(pointFieldName);
        return mapper == null || mapper.isImageMap() ? null : GEOJSONUtils.getPointGeoJSONPart(mapper);
    }

    @Override
    public JSONMapper getAreaGeoJSON(String areaFieldName) {
        JSONMapper mapper = getGeoJSON(areaFieldName);
        return mapper == null || mapper.isImageMap() ? null : GEOJSONUtils.getAreaGeoJSONPart(mapper);
    }

    @Override
    public JSONMapper getImageGeoJSON(String picPath) {
        JSONMapper mapper = getGeoJSON(picPath);
        return mapper != null && mapper.isImageMap() ? mapper : null;
    }

    @Override
    public boolean createImageGEOJSON(String jsonFileName, String filePath) {
        return createEmpty(jsonFileName, filePath, MapDataType.IMAGE);
    }

    @Override
    public boolean createGeographicGEOJSON(String jsonFileName, String filePath) {
        return createEmpty(jsonFileName, filePath, MapDataType.GEOGRAPHIC);
    }

    @Override
    public void delete(String filePath) throws Exception {
        checkPath(filePath);
        if (ResourceIOUtils.isDirectory(filePath)) {
            ResourceIOUtils.delete(filePath);
            removeCachePrefix(filePath);
            return;
        }
        String jsonURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(filePath);
        JSONMapper mapper = getGeoJSON(jsonURL);
        if (mapper != null && StringUtils.isNotEmpty(mapper.getEmbID())) {
            AttachmentHelper.removeAttachment(mapper.getEmbID());
        }
        for (String path : relatedFiles(jsonURL)) {
            if (ResourceIOUtils.exist(path)) {
                ResourceIOUtils.delete(path);
            }
        }
        broadcastRemove(jsonURL);
    }

    @Override
    public boolean saveImageGEOJSON(String jsonFileName, String filePath) {
        try {
            String jsonURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(jsonFileName);
            JSONMapper parsed = GeoJSONFactory.create(filePath, jsonURL);
            JSONMapper current = getGeoJSON(jsonURL);
            if (current != null) {
                // 只改要素，底图保持不变
                current.setGeoJSON(parsed.getGeoJSON());
                parsed = current;
            }
            return save(parsed);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean saveImageGEOJSON(String jsonFileName, SmartFile uploadFile) {
        try {
            String jsonURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(jsonFileName);
            checkPath(jsonURL);
            byte[] bytes = uploadFile.getBytes();
            BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                FineLoggerFactory.getLogger().error("uploaded file {} is not an image", uploadFile.getFileName());
                return false;
            }
            JSONMapper mapper = getGeoJSON(jsonURL);
            if (mapper == null) {
                mapper = GEOJSONUtils.createEmptyJSONMapper(jsonURL);
            }
            if (StringUtils.isNotEmpty(mapper.getEmbID())) {
                AttachmentHelper.removeAttachment(mapper.getEmbID());
            }
            String suffix = suffixOf(uploadFile.getFileName());
            mapper.setImageString(Base64.encode(bytes));
            mapper.setImageSuffix(suffix);
            mapper.setImageWidth(image.getWidth());
            mapper.setImageHeight(image.getHeight());
            mapper.setEmbID(AttachmentHelper.addAttachment("image", uploadFile.getFileName(), bytes, AttachmentScope.HOLDER).getID());
            return save(mapper);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean saveGeographicGEOJSON(String jsonFileName, String filePath, String baseGEOJSON) {
        try {
            String jsonURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(jsonFileName);
            // 前端分别给出面和点两部分，合到一个文件里
            List<Feature> features = new ArrayList<Feature>();
            for (String part : new String[]{filePath, baseGEOJSON}) {
                if (StringUtils.isNotBlank(part)) {
                    features.addAll(Arrays.asList(GeoJSONFactory.create(part, jsonURL).getGeoJSON().getFeatures()));
                }
            }
            JSONMapper mapper = GEOJSONUtils.createEmptyJSONMapper(jsonURL);
            mapper.setGeoJSON(new FeatureCollection(features.toArray(new Feature[0])));
            return save(mapper);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * 重命名
     *
     * @param sourceFile 新的地址
     * @param targetFile 原来的地址
     */
    @Override
    public void rename(String sourceFile, String targetFile) {
        try {
            checkPath(sourceFile);
            checkPath(targetFile);
            if (ResourceIOUtils.isDirectory(targetFile)) {
                ResourceIOUtils.renameTo(targetFile, sourceFile);
                removeCachePrefix(targetFile);
                return;
            }
            String oldURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(targetFile);
            String newURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(sourceFile);
            List<String> oldFiles = relatedFiles(oldURL);
            List<String> newFiles = relatedFiles(newURL);
            for (int i = 0; i < oldFiles.size(); i++) {
                if (ResourceIOUtils.exist(oldFiles.get(i))) {
                    ResourceIOUtils.renameTo(oldFiles.get(i), newFiles.get(i));
                }
            }
            broadcastRemove(oldURL);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 目录在地图数据目录之下，且路径合法
     */
    @Override
    public boolean isValidDirPath(String realPath) {
        if (StringUtils.isEmpty(realPath) || WebServiceUtils.invalidFilePath(realPath)) {
            return false;
        }
        String path = realPath.replace('\\', '/');
        for (MapDataType type : MapDataType.values()) {
            if (path.startsWith(GEOJSONUtils.getMapDataTypePath(type).replace('\\', '/') + "/")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void resetCache(String filePath) {
        String jsonURL = GEOJSONUtils.getJSONURLExcludeAreaPoint(filePath);
        JSONMapper mapper = read(jsonURL);
        if (mapper == null) {
            cache.remove(jsonURL);
        } else {
            cache.put(jsonURL, mapper);
        }
    }

    @Override
    public void clearAllCache() {
        cache.clear();
    }

    @Override
    public void removeCache(String filePath) {
        cache.remove(GEOJSONUtils.getJSONURLExcludeAreaPoint(filePath));
    }

    @Override
    public void putCache(String filePath, JSONMapper geoJSON) {
        if (geoJSON == null) {
            removeCache(filePath);
        } else {
            cache.put(GEOJSONUtils.getJSONURLExcludeAreaPoint(filePath), geoJSON);
        }
    }

    private boolean createEmpty(String name, String parentPath, MapDataType type) {
        try {
            if (StringUtils.isEmpty(name) || WebServiceUtils.invalidFilePath(name) || name.contains("/") || name.contains("\\")) {
                return false;
            }
            String dir = StringUtils.isEmpty(parentPath) ? GEOJSONUtils.getMapDataTypePath(type) : parentPath;
            checkPath(dir);
            String jsonURL = StableUtils.pathJoin(new String[]{dir, name + JSON_SUFFIX});
            if (ResourceIOUtils.exist(jsonURL) || ResourceIOUtils.exist(StableUtils.pathJoin(new String[]{dir, name}))) {
                return false;
            }
            return save(GEOJSONUtils.createEmptyJSONMapper(jsonURL));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    private boolean save(JSONMapper mapper) {
        if (!GEOJSONUtils.writeGeoJSON(mapper)) {
            return false;
        }
        broadcastPut(mapper.getPath(), mapper);
        return true;
    }

    /**
     * 读文件；没有主文件时把旧格式的 -area、-point 两个文件合起来
     */
    private JSONMapper read(String jsonURL) {
        if (ResourceIOUtils.exist(jsonURL)) {
            return GEOJSONUtils.readGeoJSON(jsonURL);
        }
        JSONMapper area = ResourceIOUtils.exist(GEOJSONUtils.getAreaJSONURL(jsonURL)) ? GEOJSONUtils.readGeoJSON(GEOJSONUtils.getAreaJSONURL(jsonURL)) : null;
        JSONMapper point = ResourceIOUtils.exist(GEOJSONUtils.getPointJSONURL(jsonURL)) ? GEOJSONUtils.readGeoJSON(GEOJSONUtils.getPointJSONURL(jsonURL)) : null;
        if (area == null && point == null) {
            return null;
        }
        List<Feature> features = new ArrayList<Feature>();
        if (area != null) {
            features.addAll(Arrays.asList(area.getGeoJSON().getFeatures()));
        }
        if (point != null) {
            features.addAll(Arrays.asList(point.getGeoJSON().getFeatures()));
        }
        try {
            JSONMapper mapper = GEOJSONUtils.createEmptyJSONMapper(jsonURL);
            mapper.setGeoJSON(new FeatureCollection(features.toArray(new Feature[0])));
            return mapper;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 底图附件不在（例如重启后）时按文件里的图片重建
     */
    private void checkImageAttachment(JSONMapper mapper) {
        String embID = mapper.getEmbID();
        if (StringUtils.isEmpty(embID) || StringUtils.isEmpty(mapper.getImageString())
                || AttachmentHelper.getAttachment(embID) != null) {
            return;
        }
        try {
            byte[] bytes = Base64.decode(mapper.getImageString());
            String fileName = GEOJSONUtils.getNameWithJSONURL(mapper.getPath()) + "." + mapper.getImageSuffix();
            AttachmentSource.putAttachment(embID, AttachmentHelper.addAttachment("image", fileName, bytes, AttachmentScope.HOLDER));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private List<String> relatedFiles(String jsonURL) {
        return Arrays.asList(jsonURL, GEOJSONUtils.getAreaJSONURL(jsonURL), GEOJSONUtils.getPointJSONURL(jsonURL));
    }

    private void checkPath(String path) {
        if (path == null || WebServiceUtils.invalidFilePath(path)) {
            throw new IllegalArgumentException("invalid map path " + path);
        }
    }

    private void removeCachePrefix(String dir) {
        for (Iterator<String> it = cache.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key.startsWith(dir)) {
                broadcastRemove(key);
            }
        }
    }

    private void broadcastPut(String filePath, JSONMapper mapper) {
        GEOJSONHelperProvider proxy = GEOJSONTicket.getGEOJSONHelperProxy();
        if (proxy == null) {
            putCache(filePath, mapper);
        } else {
            proxy.putCache(filePath, mapper);
        }
    }

    private void broadcastRemove(String filePath) {
        GEOJSONHelperProvider proxy = GEOJSONTicket.getGEOJSONHelperProxy();
        if (proxy == null) {
            removeCache(filePath);
        } else {
            proxy.removeCache(filePath);
        }
    }

    private static String suffixOf(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "png";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
    }
}
