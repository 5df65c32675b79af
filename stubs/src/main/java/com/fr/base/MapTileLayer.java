// Stand-in for the product's core class com.fr.base.MapTileLayer: a map layer served by a tile or WMS server.
package com.fr.base;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map layer served by a tile server (TILE_LAYER: URL pattern and attribution) or a WMS
 * server (WMS_LAYER: URL and which of its layers are used). Kept in MapLayerConf under its id
 * (its name there).
 */
public class MapTileLayer implements Cloneable {

    /** type of a layer drawn from map tiles */
    public static final int TILE_LAYER = 0;

    /** type of a layer drawn by a WMS server */
    public static final int WMS_LAYER = 1;

    private Conf<String> id = Holders.simple("");

    private Conf<Integer> type = Holders.simple(TILE_LAYER);

    private Conf<String> url = Holders.simple("");

    private Conf<String> attribution = Holders.simple("");

    private ObjectMapConf<Map<String, Boolean>> wmsLayers =
            Holders.objMap(new LinkedHashMap<String, Boolean>(), String.class, Boolean.class, true);

    public MapTileLayer() {
    }

    public String getId() {
        return id.get();
    }

    void setId(String value) {
        id.set(value);
    }

    public int getType() {
        return type.get();
    }

    public void setType(int value) {
        type.set(value);
    }

    public String getUrl() {
        return url.get();
    }

    public void setUrl(String value) {
        url.set(value);
    }

    public String getAttribution() {
        return attribution.get();
    }

    public void setAttribution(String value) {
        attribution.set(value);
    }

    /**
     * The WMS layer names and whether each is used (a copy).
     */
    public Map<String, Boolean> getWMSLayers() {
        return new LinkedHashMap<String, Boolean>(wmsLayers.get());
    }

    public void setWmsLayers(HashMap<String, Boolean> layers) {
        wmsLayers.set(layers == null ? new LinkedHashMap<String, Boolean>() : new LinkedHashMap<String, Boolean>(layers));
    }

    @Override
    public MapTileLayer clone() throws CloneNotSupportedException {
        MapTileLayer copy = new MapTileLayer();
        copy.id.set(getId());
        copy.type.set(getType());
        copy.url.set(getUrl());
        copy.attribution.set(getAttribution());
        copy.wmsLayers.set(new LinkedHashMap<String, Boolean>(wmsLayers.get()));
        return copy;
    }
}
