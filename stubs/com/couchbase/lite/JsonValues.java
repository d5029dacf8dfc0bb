// Stands in for Couchbase Lite (com.couchbase.lite, not served for Android): documents kept as JSON files.
package com.couchbase.lite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Converts between JSON text, the stored values (dictionaries, arrays, scalars) and plain maps and lists. */
final class JsonValues {
    private JsonValues() {
    }

    static MutableDictionary parseObject(String json) {
        try {
            return (MutableDictionary) fromJson(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a JSON object: " + json, e);
        }
    }

    static MutableArray parseArray(String json) {
        try {
            return (MutableArray) fromJson(new JSONArray(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a JSON array: " + json, e);
        }
    }

    static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            MutableDictionary dictionary = new MutableDictionary();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                dictionary.map.put(key, fromJson(object.get(key)));
            }
            return dictionary;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            MutableArray result = new MutableArray();
            for (int i = 0; i < array.length(); i++) {
                result.list.add(fromJson(array.get(i)));
            }
            return result;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static Object toJson(Object value) throws JSONException {
        if (value instanceof Dictionary) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : ((Dictionary) value).map.entrySet()) {
                object.put(entry.getKey(), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Array) {
            JSONArray array = new JSONArray();
            for (Object item : ((Array) value).list) {
                array.put(toJson(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    static String toJsonString(Object value) {
        try {
            return toJson(value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deep copy, so an edited copy leaves the stored original alone. */
    static Object copy(Object value) {
        if (value instanceof Dictionary) {
            MutableDictionary dictionary = new MutableDictionary();
            for (Map.Entry<String, Object> entry : ((Dictionary) value).map.entrySet()) {
                dictionary.map.put(entry.getKey(), copy(entry.getValue()));
            }
            return dictionary;
        }
        if (value instanceof Array) {
            MutableArray array = new MutableArray();
            for (Object item : ((Array) value).list) {
                array.list.add(copy(item));
            }
            return array;
        }
        return value;
    }

    static Object toPlain(Object value) {
        if (value instanceof Dictionary) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Dictionary) value).map.entrySet()) {
                map.put(entry.getKey(), toPlain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Array) {
            List<Object> list = new ArrayList<>();
            for (Object item : ((Array) value).list) {
                list.add(toPlain(item));
            }
            return list;
        }
        return value;
    }

    static int asInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : value instanceof Boolean && (Boolean) value ? 1 : 0;
    }

    static boolean asBoolean(Object value) {
        return value instanceof Boolean ? (Boolean) value : value instanceof Number && ((Number) value).doubleValue() != 0;
    }
}
