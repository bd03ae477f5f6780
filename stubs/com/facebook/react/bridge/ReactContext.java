// Stand-in for React Native's Java API: its runtime (JS engine, JNI bridge) does not run on a JVM.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactContext extends ContextWrapper {
  /** What reached JavaScript, in order: [event name, params] or [headless task name, data]. */
  public static final List<List<Object>> JAVASCRIPT = new ArrayList<>();

  public ReactContext(Context base) {
    super(base);
  }

  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> moduleInterface) {
    RCTDeviceEventEmitter emitter = (name, data) -> JAVASCRIPT.add(Arrays.asList(name, data));
    return (T) emitter;
  }
}
