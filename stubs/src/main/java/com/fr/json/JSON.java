// Stand-in for the product's core interface com.fr.json.JSON: a JSON value (object or array) and the kinds JSONFactory makes.
package com.fr.json;

/**
 * A JSON container: JSONObject or JSONArray.
 */
public interface JSON {

    /** kind of a JSON object, for JSONFactory.createJSON */
    int OBJECT = 0;
}
