// Stand-in for the product's core class com.fr.data.core.DataCoreUtils: reads structure information of a database.
package com.fr.data.core;

import com.fr.data.impl.Connection;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads structure information of the database behind a data connection.
 */
public class DataCoreUtils {

    private DataCoreUtils() {
    }

    /**
     * @return the names of the database's schemas, as its driver lists them
     */
    public static String[] getDatabaseSchema(Connection connection) throws Exception {
        List<String> schemas = new ArrayList<String>();
        java.sql.Connection jdbc = connection.createConnection();
        try {
            ResultSet rs = jdbc.getMetaData().getSchemas();
            try {
                while (rs.next()) {
                    String schema = rs.getString("TABLE_SCHEM");
                    if (schema != null && !schemas.contains(schema)) {
                        schemas.add(schema);
                    }
                }
            } finally {
                rs.close();
            }
        } finally {
            jdbc.close();
        }
        return schemas.toArray(new String[0]);
    }
}
