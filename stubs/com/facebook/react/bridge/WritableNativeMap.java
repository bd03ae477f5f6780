// Stand-in for React Native's Java API: its runtime (JS engine, JNI bridge) does not run on a JVM.
package com.facebook.react.bridge;

import java.util.TreeMap;

public class WritableNativeMap extends TreeMap<String, Object> implements WritableMap {
  @Override
  public void putNull(String key) {
    put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    put(key, value);
  }

  @Override
  public void putString(String key, String value) {
    put(key, value);
  }

  @Override
  public void putMap(String key, WritableMap value) {
    put(key, value);
  }
}
