// Stand-in for the product's core configuration com.fr.base.MapLayerConf: the map layers the platform knows, by name.
package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map layers the platform knows, by name, kept in the platform database like the other
 * configurations.
 */
public class MapLayerConf extends DefaultConfiguration {

    private static volatile MapLayerConf instance;

    private ObjectMapConf<Map<String, MapTileLayer>> layers =
            Holders.objMap(new LinkedHashMap<String, MapTileLayer>(), String.class, MapTileLayer.class, true);

    public static MapLayerConf getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(MapLayerConf.class);
        }
        return instance;
    }

    /**
     * The layers by name, in the order they were added (over a copy).
     */
    public Iterator<Map.Entry<String, MapTileLayer>> layerEntryIterator() {
        return new LinkedHashMap<String, MapTileLayer>(layers.get()).entrySet().iterator();
    }

    public MapTileLayer getMapLayer(String name) {
        return name == null ? null : layers.<MapTileLayer>get(name);
    }

    /**
     * Keeps the layer under the name (which becomes its id), replacing one of that name.
     */
    public void putMapLayer(String name, MapTileLayer layer) {
        if (name == null || layer == null) {
            return;
        }
        layer.setId(name);
        layers.put(name, layer);
    }

    public void removeMapLayer(String name) {
        if (name != null) {
            layers.remove(name);
        }
    }
}
