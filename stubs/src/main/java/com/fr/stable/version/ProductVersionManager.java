// Stand-in for the product's core class com.fr.stable.version.ProductVersionManager: the versions of the product's parts.
package com.fr.stable.version;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The versions of the product's parts, as the parts register them at start-up.
 */
public class ProductVersionManager {

    private static final ProductVersionManager INSTANCE = new ProductVersionManager();

    private final List<ProductVersion> versions = new CopyOnWriteArrayList<ProductVersion>();

    private ProductVersionManager() {
    }

    public static ProductVersionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the part's version; a later one with the same id replaces the earlier.
     */
    public synchronized void register(ProductVersion version) {
        if (version == null) {
            return;
        }
        for (ProductVersion one : versions) {
            if (one.getId() != null && one.getId().equals(version.getId())) {
                versions.remove(one);
            }
        }
        versions.add(version);
    }

    /**
     * @return a new list of the registered versions, in order of registration
     */
    public List<ProductVersion> getVersionList() {
        return new ArrayList<ProductVersion>(versions);
    }
}
