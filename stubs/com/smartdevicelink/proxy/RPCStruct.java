/* Stand-in for the SmartDeviceLink library (com.smartdevicelink:sdl_android, not served): only the members the app calls. */
package com.smartdevicelink.proxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** A set of named parameters, as the RPCs carry them. */
public class RPCStruct {
    private final Hashtable<String, Object> store = new Hashtable<>();
    /**
     * This stub has no setter for it, so getBulkData always returns null; the library's struct can
     * carry bulk data set on it.
     */
    private byte[] bulkData;

    protected void setValue(String key, Object value) {
        if (value == null) {
            store.remove(key);
        } else {
            store.put(key, value);
        }
    }

    protected Object getValue(String key) {
        return store.get(key);
    }

    public byte[] getBulkData() {
        return bulkData;
    }

    public JSONObject serializeJSON() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : store.entrySet()) {
            json.put(e.getKey(), toJson(e.getValue()));
        }
        return json;
    }

    private static Object toJson(Object value) throws JSONException {
        if (value instanceof RPCStruct) {
            return ((RPCStruct) value).serializeJSON();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object o : (List<?>) value) {
                array.put(toJson(o));
            }
            return array;
        }
        return value instanceof Enum ? value.toString() : value;
    }
}
