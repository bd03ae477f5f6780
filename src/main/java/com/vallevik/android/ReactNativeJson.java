/*
 * Converts a JSONObject into a React Native WritableMap, recursing into nested objects, so JSON
 * built on the Java side can be handed to JavaScript with its value types kept.
 */
package com.vallevik.android;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactNativeJson {
  // Copies each key with its value's own type; nested objects become nested maps.
  public static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
    WritableMap map = Arguments.createMap();
    Iterator<String> iterator = jsonObject.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      Object value = jsonObject.get(key);
      if (value instanceof JSONObject) {
        map.putMap(key, convertJsonToMap((JSONObject) value));
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Integer) {
        map.putInt(key, (Integer) value);
      } else if (value instanceof Number) {
        map.putDouble(key, ((Number) value).doubleValue());
      } else if (value == JSONObject.NULL) {
        map.putNull(key);
      } else {
        map.putString(key, value.toString());
      }
    }
    return map;
  }
}
