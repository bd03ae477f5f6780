/*
 * Builds a simulated phone for Robolectric tests and returns the native module loaded from it,
 * along with a helper that turns a promise-taking call into a blocking return value. setUp empties
 * the static records of JavaScript events and LauncherApps starts, then adds a managed work
 * profile with user id 10. It installs the apps through addApp and install, registers another HOME
 * activity, and registers an icon pack whose resources come from target/iconpack.apk. Every test
 * should call setUp first, because those records are static lists and setUp is what empties them.
 */
package com.vallevik.android.AppManager;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.UserInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone of the README's example and of the tests: three apps and this one in the personal
 * profile, one app in a work profile, another launcher as HOME and an icon pack.
 */
public class Device {
  /**
   * User 10 is the managed profile that setUp adds under user 0.
   */
  public static final UserHandle WORK = UserHandle.of(10);
  public static final String ICON_PACK = "com.example.iconpack";

  /** Records the LauncherApps calls that Robolectric does not. */
  @Implements(LauncherApps.class)
  public static class RecordingLauncherApps extends ShadowLauncherApps {
    /**
     * Static, so entries remain until setUp or a test clears the list; each entry reads like "main
     * activity com.example.mail/.Main in UserHandle{10}".
     */
    public static final List<String> STARTED = new ArrayList<>();

    @Implementation
    protected void startMainActivity(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
      STARTED.add("main activity " + component.flattenToShortString() + " in " + user);
    }

    @Implementation
    protected void startAppDetailsActivity(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
      STARTED.add("app details " + component.flattenToShortString() + " in " + user);
    }
  }

  /** Sets up the phone and loads the module as React Native does, through InstalledAppsPackage. */
  public static InstalledAppsModule setUp() {
    ReactContext.JAVASCRIPT.clear();
    RecordingLauncherApps.STARTED.clear();
    // The managed-profile flag makes profile 10 a work profile belonging to user 0.
    shadowOf(getApplication().getSystemService(UserManager.class)).addProfile(0, 10, "Work", UserInfo.FLAG_MANAGED_PROFILE);
    addApp(UserHandle.of(0), "com.example.maps", "Maps", ApplicationInfo.CATEGORY_MAPS);
    addApp(UserHandle.of(0), "com.example.calendar", "calendar", ApplicationInfo.CATEGORY_PRODUCTIVITY);
    addApp(UserHandle.of(0), "com.example.browser", "Browser", ApplicationInfo.CATEGORY_UNDEFINED);
    // This app is listed too so tests can check that getInstalledApps leaves it out; install does
    // not reinstall its package.
    addApp(UserHandle.of(0), getApplication().getPackageName(), "Vallevik", ApplicationInfo.CATEGORY_UNDEFINED);
    addApp(WORK, "com.example.mail", "Mail", ApplicationInfo.CATEGORY_SOCIAL);

    IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
    home.addCategory(Intent.CATEGORY_HOME);
    home.addCategory(Intent.CATEGORY_DEFAULT);
    // Answers MAIN with HOME and DEFAULT, so HOME resolves to a launcher other than this app until
    // a test disables it.
    install(new ComponentName("com.example.home", "com.example.home.Home"), "Other Home", home);

    install(new ComponentName(ICON_PACK, ICON_PACK + ".Icons"), "Example Icons", new IntentFilter("org.adw.launcher.THEMES"));
    // Robolectric gives other packages empty resources: these are the pack's own, built by the pom.
    AssetManager assets = new AssetManager();
    // The path is relative to the working directory, so tests must run from the project root,
    // where the build writes the pack.
    assets.addAssetPath("target/iconpack.apk");
    Resources own = getApplication().getResources();
    // Putting the Resources here makes getResourcesForApplication(ICON_PACK) return them, so
    // IconsHandler reads the pack's real appfilter and drawables.
    ShadowPackageManager.resources.put(ICON_PACK, new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));

    // Element 0 is the only module the package creates.
    return (InstalledAppsModule) new InstalledAppsPackage().createNativeModules(new ReactApplicationContext(getApplication())).get(0);
  }

  /**
   * Each app gets a launchable activity named package + ".Main" and the shared sym_def_app_icon,
   * which yields the android.resource icon URIs the module test expects.
   */
  static void addApp(UserHandle user, String packageName, String label, int category) {
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    ActivityInfo activity = install(new ComponentName(packageName, packageName + ".Main"), label, launcher);
    activity.applicationInfo.category = category;
    activity.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
    // LauncherActivityInfo has no public constructor, so it is built by reflection from this
    // internal record tying the activity to the user.
    LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity, (IncrementalStatesInfo) null, user);
    LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
        from(Context.class, getApplication()), from(LauncherActivityInfoInternal.class, internal));
    shadowOf(getApplication().getSystemService(LauncherApps.class)).addActivity(user, info);
  }

  /**
   * Returns the ActivityInfo so addApp can set the category and icon on it after installing.
   */
  static ActivityInfo install(ComponentName component, String label, IntentFilter filter) {
    ShadowPackageManager pm = shadowOf(getApplication().getPackageManager());
    if (!component.getPackageName().equals(getApplication().getPackageName())) {
      PackageInfo info = new PackageInfo();
      info.packageName = component.getPackageName();
      // The install time depends only on the label length: "Mail" has 4 letters, giving
      // 1700000000004, the value the module test expects. Labels of equal length share a time.
      info.firstInstallTime = 1_700_000_000_000L + label.length();
      pm.installPackage(info);
    }
    ActivityInfo activity = pm.addActivityIfNotPresent(component);
    activity.nonLocalizedLabel = label;
    pm.addIntentFilterForActivity(component, filter);
    return activity;
  }

  /** Calls a method that takes a promise, as JavaScript would, and waits for what it resolves. */
  public static Object resolved(Consumer<Promise> call) throws Exception {
    CompletableFuture<Object> result = new CompletableFuture<>();
    call.accept(new Promise() {
      public void resolve(Object value) {
        result.complete(value);
      }

      public void reject(Throwable throwable) {
        result.completeExceptionally(throwable);
      }

      public void reject(String code, String message) {
        // The code and message are wrapped in an Exception so both kinds of reject surface the
        // same way.
        result.completeExceptionally(new Exception(code + ": " + message));
      }
    });
    return result.get(10, TimeUnit.SECONDS);
  }
}
