/*
 * Gives React Native a list holding one InstalledAppsModule built on the React application context
 * passed in; Device.setUp takes element 0 of this list as the module under test.
 */
package com.vallevik.android.AppManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/** Registered with React Native; it loads InstalledAppsModule, which JavaScript calls InstalledApps. */
public class InstalledAppsPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new InstalledAppsModule(reactContext));
    return modules;
  }
}
