/*
 * Keeps a static registry of hyperlink providers keyed by priority. On request it takes the
 * highest-priority provider, fetches that provider's configuration from CloudCenter and parses it
 * as a JSON object of string pairs. Each early exit and parse failure returns a new empty map.
 */
package com.fr.decision.hyperlink;

import com.fr.general.CloudCenter;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HyperlinkFactory {
    /**
     * The TreeMap orders providers by priority, so lastEntry is the highest. Registering a second
     * provider with the same priority replaces the first.
     */
    private static TreeMap<Integer, HyperlinkProvider> hyperlinkProviders = new TreeMap<>();

    public static void register(HyperlinkProvider hyperlinkProvider) {
        if (hyperlinkProvider == null) {
            throw new IllegalArgumentException("hyperlinkProvider should not be null");
        }
        hyperlinkProviders.put(hyperlinkProvider.priority(), hyperlinkProvider);
    }

    public static Map<String, String> getHyperlinks() {
        if (hyperlinkProviders.isEmpty()) {
            return new HashMap<>();
        }
        // Checked before any provider is chosen, so a disabled CloudCenter yields an empty map
        // without a configuration lookup.
        if (CloudCenter.getInstance().isDisable()) {
            return new HashMap<>();
        }
        // 取优先级最高的provider
        HyperlinkProvider hyperlinkProvider = hyperlinkProviders.lastEntry().getValue();
        String rep = CloudCenter.getInstance().acquireConf(hyperlinkProvider.cloudCenterKind());
        if (StringUtils.isNotEmpty(rep)) {
            try {
                // The text must be a JSON object whose values are strings, e.g. {"a":"b"} gives a
                // one-entry map. Jackson parse and mapping errors extend IOException, so they end
                // in the log line and the empty map below.
                Map<String, String> exhelp = (new ObjectMapper()).readValue(rep, new TypeReference<Map<String, String>>() {
                });
                return exhelp;
            } catch (IOException e) {
                FineLoggerFactory.getLogger().info("Error happens when parse Hyperlinks from CloudCenter");
            }
        }

        return new HashMap<>();
    }
}
