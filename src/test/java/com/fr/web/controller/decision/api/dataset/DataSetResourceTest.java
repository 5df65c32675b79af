package com.fr.web.controller.decision.api.dataset;

import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.ConnectionService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.security.SecurityConfig;
import com.fr.security.SecurityToolbox;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataSetResourceTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * A data set as the management page posts it: its settings as JSON text inside the JSON body.
     */
    private static String dataSet(String name, String type, String data) throws Exception {
        ObjectNode body = MAPPER.createObjectNode().put("datasetName", name).put("datasetType", type).put("datasetData", data);
        return MAPPER.writeValueAsString(body);
    }

    private static String sql(String query, String parameters) {
        return "{\"database\":\"ds-conn\",\"query\":\"" + query + "\",\"parameters\":" + parameters + "}";
    }

    @Test
    void sqlAndTreeDataSetsOverAConnection() throws Exception {
        String url = "jdbc:hsqldb:mem:dstest";
        Class.forName("com.fr.third.org.hsqldb.jdbcDriver");
        try (Connection db = DriverManager.getConnection(url, "SA", "")) {
            db.createStatement().execute("create table ds_city(id int, name varchar(20), pid int, population int)");
            db.createStatement().execute("insert into ds_city values (1,'Europe',0,0),(2,'Paris',1,2100000),(3,'Lyon',1,520000)");
            ConnectionInfoBean connection = new ConnectionInfoBean();
            connection.setConnectionName("ds-conn");
            connection.setConnectionType("jdbc");
            connection.setConnectionData("{\"database\":\"HSQL\",\"driver\":\"com.fr.third.org.hsqldb.jdbcDriver\",\"url\":\"" + url
                    + "\",\"user\":\"SA\",\"password\":\"" + SecurityToolbox.aesEncrypt("", SecurityConfig.getInstance().getFrontSeed()) + "\"}");
            TestServer.adminToken();
            ConnectionService.getInstance().addConnection(UserService.getInstance().getCurrentUserId(TestServer.ADMIN), connection);

            String query = sql("select id, name, pid, population from ds_city where population >= ${minpop} order by id",
                    "[{\"type\":\"Integer\",\"name\":\"minpop\",\"value\":\"0\"}]");
            assertEquals("success", TestServer.admin("POST", "/v10/dataset", dataSet("ds_cities", "sql", query)).path("data").asText());
            assertTrue(TestServer.admin("GET", "/v10/serverdatasets", null).toString().contains("\"ds_cities\""));
            assertEquals("population", TestServer.admin("GET", "/v10/ds_cities/datasetcolumns", null).path("data").path(3).path("columnName").asText().toLowerCase());
            assertEquals("[\"minpop\"]", TestServer.admin("POST", "/v10/dataset/param", dataSet(null, "sql", sql("select * from ds_city where id = ${minpop}", "[]"))).path("data").toString());

            String preview = sql("select name from ds_city where population >= ${minpop} order by id", "[{\"type\":\"Integer\",\"name\":\"minpop\",\"value\":\"1000000\"}]");
            assertEquals("[[\"Paris\"]]", TestServer.admin("POST", "/v10/dataset/preview", dataSet(null, "sql", preview)).path("data").path("rows").toString());
            JsonNode wrong = TestServer.admin("POST", "/v10/dataset/preview", dataSet(null, "sql", sql("select nosuch from ds_city", "[]")));
            assertTrue(wrong.path("errorMsg").asText().contains("NOSUCH"));

            String tree = "{\"originalTableDataName\":\"ds_cities\",\"markFieldName\":\"id\",\"markField\":0,\"parentmarkFieldName\":\"pid\",\"parentmarkField\":2,"
                    + "\"parameters\":[{\"name\":\"minpop\",\"value\":\"500000\"}]}";
            assertEquals(2, TestServer.admin("POST", "/v10/dataset/preview", dataSet(null, "tree", tree)).path("data").path("rows").size());
        }
    }
}
