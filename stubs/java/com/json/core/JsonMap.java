/*
 * Stand-in for com.json.core's JsonMap (origin unknown; not served): a JSON object read into a map.
 */
package com.json.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class JsonMap extends HashMap<String, Object> {

    public static JsonMap parse(String text) throws JsonFormatException {
        if (text == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(text);
            JsonMap map = new JsonMap();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : value);
            }
            return map;
        } catch (JSONException e) {
            throw new JsonFormatException(e.getMessage(), e);
        }
    }

    /** The value as text, or null when the key is missing. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }
}
