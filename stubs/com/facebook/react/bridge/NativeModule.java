// Stand-in for React Native's Java API: its runtime (JS engine, JNI bridge) does not run on a JVM.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();

  default void invalidate() {}
}
