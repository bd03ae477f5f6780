// Stand-in for React Native's Java API: its runtime (JS engine, JNI bridge) does not run on a JVM.
package com.facebook.react.bridge;

import android.os.Bundle;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableMap fromBundle(Bundle bundle) {
    WritableMap map = createMap();
    for (String key : bundle.keySet()) {
      map.putString(key, String.valueOf(bundle.get(key)));
    }
    return map;
  }
}
