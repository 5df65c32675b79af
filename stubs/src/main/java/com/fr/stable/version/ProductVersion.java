// Stand-in for the product's core class com.fr.stable.version.ProductVersion: the version of one part of the product.
package com.fr.stable.version;

import com.fr.log.FineLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The version of one part of the product: its name (a locale key), id, version and level, and the
 * build number and full version read from the text resources the part ships on the class path.
 */
public class ProductVersion {

    private final String name;
    private final String id;
    private final String version;
    private final String level;
    private final String build;
    private final String fullVersion;

    private ProductVersion(String name, String id, String version, String level, String build, String fullVersion) {
        this.name = name;
        this.id = id;
        this.version = version;
        this.level = level;
        this.build = build;
        this.fullVersion = fullVersion;
    }

    /**
     * @param buildResource   class-path resource holding the build number
     * @param versionResource class-path resource holding the full version
     */
    public static ProductVersion create(String name, String id, String version, String level, String buildResource, String versionResource) {
        String build = readFirstLine(buildResource);
        String fullVersion = readFirstLine(versionResource);
        return new ProductVersion(name, id, version, level, build, fullVersion.isEmpty() ? (version == null ? "" : version) : fullVersion);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getLevel() {
        return level;
    }

    public String getBuild() {
        return build;
    }

    public String getFullVersion() {
        return fullVersion;
    }

    private static String readFirstLine(String resource) {
        if (resource == null) {
            return "";
        }
        InputStream in = ProductVersion.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }
    }
}
