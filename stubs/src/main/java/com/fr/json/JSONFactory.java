// Stand-in for the product's core class com.fr.json.JSONFactory: makes JSON containers by kind.
package com.fr.json;

/**
 * Makes JSON containers by kind (see JSON).
 */
public class JSONFactory {

    private JSONFactory() {
    }

    public static JSON createJSON(int kind) {
        if (kind == JSON.OBJECT) {
            return new JSONObject();
        }
        throw new IllegalArgumentException("Unknown JSON kind: " + kind);
    }

    /**
     * Parses the text as the given kind.
     */
    public static JSON createJSON(int kind, String text) throws JSONException {
        if (kind == JSON.OBJECT) {
            return new JSONObject(text);
        }
        throw new IllegalArgumentException("Unknown JSON kind: " + kind);
    }
}
