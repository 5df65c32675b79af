/*
 * Static helpers that read and change the map layer entries held in the MapLayerConf singleton,
 * and turn each layer into a map of name, type flag, attribution, URL and WMS layers for the web
 * side. Listing walks the configuration's entry iterator and builds one map per entry through
 * getEntryConfigData. Renaming and tile updates put modified clones back into the configuration,
 * while updateWmsLayers changes the layer object it is given. Failures while listing or building
 * maps are logged and give partial results instead of exceptions.
 */
package com.fr.decision.webservice.v10.map;

import com.fr.base.MapLayerConf;
import com.fr.base.MapTileLayer;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DecGISLayerHelper {

    /**
     * An exception partway through the iteration is logged, and the entries gathered so far are
     * returned, so callers may get a partial list.
     */
    public static List<Map<String, Object>> createMapLayerFolderEntriesList() {
        List<Map<String, Object>> entries = new ArrayList<>();
        try {
            Iterator iterator = MapLayerConf.getInstance().layerEntryIterator();
            while (iterator.hasNext()) {
                // The iterator is raw, so each element is cast to an entry of layer name to
                // MapTileLayer.
                Map.Entry<String, MapTileLayer> entry = (Map.Entry)iterator.next();
                MapTileLayer value = entry.getValue();
                entries.add(getEntryConfigData(entry.getKey(), value));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return entries;
    }

    public static void removeLayerEntry(String name){
        MapLayerConf.getInstance().removeMapLayer(name);
    }

    /**
     * The clone is stored under newName before oldName is removed, so a failed clone logs and
     * leaves the old entry untouched; an unknown oldName does nothing.
     */
    public static void editLayerEntry(String oldName, String newName){
        MapLayerConf instance = MapLayerConf.getInstance();
        if (instance.getMapLayer(oldName) != null){
            try {
                MapTileLayer old = (MapTileLayer)instance.getMapLayer(oldName);
                instance.putMapLayer(newName,old.clone());
                instance.removeMapLayer(oldName);
            } catch (CloneNotSupportedException e) {
                FineLoggerFactory.getLogger().info(e.getMessage());
            }
        }
    }

    public static MapTileLayer getMapTileLayer(String name){
        return (MapTileLayer)MapLayerConf.getInstance().getMapLayer(name);
    }

    /**
     * Compares the layer's type with TILE_LAYER through ComparatorUtils.equals; a null conf throws
     * at getType.
     */
    public static boolean isTileLayer(MapTileLayer conf){
        return ComparatorUtils.equals(conf.getType(),MapTileLayer.TILE_LAYER);
    }

    private static Map<String,Boolean> getWmsLayers(MapTileLayer conf){
        return conf.getWMSLayers();
    }

    /**
     * The stored entry under conf.getId() is replaced by a modified clone, and conf itself keeps
     * its old type, URL and attribution, which is why callers re-fetch the layer afterwards.
     */
    public static void updateTileLayer(String url, String attribution, MapTileLayer conf){
        MapLayerConf instance = MapLayerConf.getInstance();
        try {
            MapTileLayer clone = conf.clone();
            clone.setType(MapTileLayer.TILE_LAYER);
            clone.setUrl(url);
            clone.setAttribution(attribution);
            instance.putMapLayer(conf.getId(),clone);
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().info(e.getMessage());
        }
    }

    /**
     * Unlike updateTileLayer, this sets the fields on conf directly and makes no putMapLayer call.
     */
    public static void updateWmsLayers(String layerURL, HashMap<String, Boolean> newLayers,MapTileLayer conf) {
        conf.setType(MapTileLayer.WMS_LAYER);
        conf.setUrl(layerURL);
        conf.setWmsLayers(newLayers);
    }


    /**
     * Keys are filled in order, so a failure keeps the earlier ones: for example a null layer
     * throws inside isTileLayer, is logged, and the map holds only "name".
     */
    public static Map<String, Object> getEntryConfigData(String name, MapTileLayer layer){
        Map<String, Object> data = new HashMap<>();
        try {
            data.put("name",name);
            data.put("isTileLayer", isTileLayer(layer));
            data.put("attribution", layer.getAttribution());
            data.put("layerURL", layer.getUrl());
            data.put("layers",getWmsLayers(layer));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return data;
    }

}
