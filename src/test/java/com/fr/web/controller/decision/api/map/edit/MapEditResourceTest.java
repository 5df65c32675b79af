package com.fr.web.controller.decision.api.map.edit;

import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MapEditResourceTest {

    private static final String FOLDER = "assets/map/geographic/p5region";

    private static final String AREA = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":"
            + "{\"name\":\"p5area\"},\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[1,0],[1,1],[0,0]]]}}]}";

    private static final String POINT = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":"
            + "{\"name\":\"p5point\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[0.5,0.5]}}]}";

    @Test
    void geoJsonMapsAndLayersAreCreatedEditedReadAndDeleted() throws Exception {
        assertTrue(TestServer.admin("POST", "/map/entry?name=p5map&parentPath=" + FOLDER + "&isImageMap=false", null)
                .path("data").path("isValid").asBoolean());
        String file = FOLDER + "/p5map.json";
        assertTrue(TestServer.admin("POST", "/map/json?dirPath=" + file + "&jsonData=" + encode("[" + AREA + "," + POINT + "]"),
                null).path("data").path("saved").asBoolean());
        TestServer.admin("PUT", "/map/entry", "{\"oldPath\":\"" + file + "\",\"newPath\":\"" + FOLDER + "/p5renamed.json\"}");
        JsonNode json = TestServer.admin("GET", "/map/json?version=v10&nodePath=" + FOLDER + "/p5renamed.json", null).path("data");
        assertEquals("p5area", json.path(0).path("features").path(0).path("properties").path("name").asText());
        assertEquals("p5point", json.path(1).path("features").path(0).path("properties").path("name").asText());
        assertTrue(folder().contains("p5region") && folder().contains("p5renamed"));
        // text that is not JSON answers the platform's error
        assertEquals("500", TestServer.admin("POST", "/map/json?dirPath=" + FOLDER + "/p5renamed.json&jsonData="
                + encode("[{\"type\":"), null).path("errorCode").asText());
        TestServer.admin("DELETE", "/map/entry", "{\"dirPath\":\"" + FOLDER + "\"}");
        assertFalse(folder().contains("p5region"));

        TestServer.admin("POST", "/map/layer?name=p5layer", null);
        TestServer.admin("POST", "/map/layer/GIS?name=p5layer&attribution=p5&layerURL=" + encode("http://localhost/{z}/{x}/{y}.png"), null);
        TestServer.admin("PUT", "/map/layer", "{\"oldName\":\"p5layer\",\"newName\":\"p5tiles\"}");
        assertTrue(folder().contains("\"name\":\"p5tiles\"") && folder().contains("http://localhost/{z}/{x}/{y}.png"));
        TestServer.admin("DELETE", "/map/layer", "{\"name\":\"p5tiles\"}");
        assertFalse(folder().contains("p5tiles"));
    }

    private static String folder() throws Exception {
        return TestServer.admin("POST", "/map/folder", null).path("data").toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
