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

    private static final String FOLDER = "assets/map/geographic/editregion";

    private static final String AREA = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":"
            + "{\"name\":\"editarea\"},\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[1,0],[1,1],[0,0]]]}}]}";

    private static final String POINT = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":"
            + "{\"name\":\"editpoint\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[0.5,0.5]}}]}";

    @Test
    void geoJsonMapsAndLayersAreCreatedEditedReadAndDeleted() throws Exception {
        assertTrue(TestServer.admin("POST", "/map/entry?name=editmap&parentPath=" + FOLDER + "&isImageMap=false", null)
                .path("data").path("isValid").asBoolean());
        String file = FOLDER + "/editmap.json";
        assertTrue(TestServer.admin("POST", "/map/json?dirPath=" + file + "&jsonData=" + encode("[" + AREA + "," + POINT + "]"),
                null).path("data").path("saved").asBoolean());
        TestServer.admin("PUT", "/map/entry", "{\"oldPath\":\"" + file + "\",\"newPath\":\"" + FOLDER + "/editrenamed.json\"}");
        JsonNode json = TestServer.admin("GET", "/map/json?version=v10&nodePath=" + FOLDER + "/editrenamed.json", null).path("data");
        assertEquals("editarea", json.path(0).path("features").path(0).path("properties").path("name").asText());
        assertEquals("editpoint", json.path(1).path("features").path(0).path("properties").path("name").asText());
        assertTrue(folder().contains("editregion") && folder().contains("editrenamed"));
        // text that is not JSON answers the platform's error
        assertEquals("500", TestServer.admin("POST", "/map/json?dirPath=" + FOLDER + "/editrenamed.json&jsonData="
                + encode("[{\"type\":"), null).path("errorCode").asText());
        TestServer.admin("DELETE", "/map/entry", "{\"dirPath\":\"" + FOLDER + "\"}");
        assertFalse(folder().contains("editregion"));

        TestServer.admin("POST", "/map/layer?name=editlayer", null);
        JsonNode layer = TestServer.admin("POST", "/map/layer/GIS?name=editlayer&attribution=edit&layerURL="
                + encode("http://localhost/{z}/{x}/{y}.png"), null).path("data");
        assertEquals("http://localhost/{z}/{x}/{y}.png", layer.path("layerURL").asText());
        assertEquals("edit", layer.path("attribution").asText());
        TestServer.admin("PUT", "/map/layer", "{\"oldName\":\"editlayer\",\"newName\":\"edittiles\"}");
        assertTrue(folder().contains("\"name\":\"edittiles\"") && folder().contains("http://localhost/{z}/{x}/{y}.png"));
        TestServer.admin("DELETE", "/map/layer", "{\"name\":\"edittiles\"}");
        assertFalse(folder().contains("edittiles"));
    }

    private static String folder() throws Exception {
        return TestServer.admin("POST", "/map/folder", null).path("data").toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
