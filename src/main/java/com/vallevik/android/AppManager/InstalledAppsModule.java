/*
 * Exposes the device's launchable apps to React Native JS and lets JS launch, inspect and
 * uninstall them, manage icon packs, and check or pick the default home app. On API 21+ it lists
 * launcher activities for each user profile through LauncherApps; otherwise it lists them through
 * PackageManager. Each icon becomes a profile-tagged URI, either from the shared IconsHandler or
 * as an android.resource URI. Package adds and removals arrive two ways: launcherCallback builds a
 * Bundle and starts MyTaskService as a foreground service, and the broadcast receiver emits
 * onAppUpdate to JS while the app is in the foreground. The constructor sets the static
 * reactContext and iconsHandler and registers both listeners, and invalidate unregisters them.
 */
package com.vallevik.android.AppManager;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.vallevik.android.DummyLauncher;
import com.vallevik.android.MyTaskService;
import com.vallevik.android.ReactNativeJson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class InstalledAppsModule extends ReactContextBaseJavaModule {
  public static final String TAG = "InstalledAppsModule";
  public static final String NAME = "InstalledApps";
  /**
   * Static so the static onHomePress can reach it; each new module instance overwrites it, so
   * static callers see the most recently constructed context.
   */
  private static ReactApplicationContext reactContext;
  /**
   * Shared icon source for resourceToUri, getIconPacks and setIconPack; it is replaced on every
   * construction.
   */
  static IconsHandler iconsHandler;

  /**
   * Package add/remove receiver, registered with filter in the constructor and unregistered in
   * invalidate.
   */
  BroadcastReceiver br = new MyBroadcastReceiver();
  IntentFilter filter = new IntentFilter();

  /**
   * Set in the constructor on API 21+; otherwise it stays null until initialiseLauncherAppsIfNull
   * fetches it on first use.
   */
  LauncherApps mLauncherApps = null;
  /**
   * Bound to the main looper, so launcherCallback events, and therefore getAppInfo, run on the
   * main thread.
   */
  Handler handler = new Handler(Looper.getMainLooper());

  public InstalledAppsModule(ReactApplicationContext context) {
    super(context);
      reactContext = context;
    iconsHandler = new IconsHandler(context);
    // LauncherApps and its callback exist only from Lollipop, so on older devices only the
    // broadcast receiver reports package changes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
      mLauncherApps.registerCallback(launcherCallback, handler);
    }
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    // Package broadcasts carry a package: data URI, and a filter without this scheme would match
    // none of them.
    filter.addDataScheme("package");
    context.registerReceiver(br, filter);
  }

  // Called when React Native tears this module down, as on a reload that creates a new instance.
  @Override
  public void invalidate() {
    // Undoes both registrations made in the constructor, so a torn-down instance stops receiving
    // package events.
    mLauncherApps.unregisterCallback(launcherCallback);
    getReactApplicationContext().unregisterReceiver(br);
  }


  /**
   * Forwards only adds and removals to getAppInfo, tagged with the matching broadcast action
   * string; change and availability events are ignored.
   */
  LauncherApps.Callback launcherCallback = new LauncherApps.Callback() {
    @Override
    public void onPackageRemoved(String packageName, UserHandle user) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          getAppInfo(packageName, user, Intent.ACTION_PACKAGE_REMOVED);
      }
    }

    @Override
    public void onPackageChanged(String packageName, UserHandle user) {
    }

    @Override
    public void onPackageAdded(String packageName, UserHandle user) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          getAppInfo(packageName, user, Intent.ACTION_PACKAGE_ADDED);
        }
    }
      @Override
      public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {

      }


      @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
    }
  };


  /**
   * Describes one package in one profile as a Bundle and starts MyTaskService with it. After a
   * removal the activity list is normally empty, so only the action, package name, profile label
   * and user id go out. After an add, the first launcher activity also supplies the name, icon
   * URI, install time and, on Android O+, the category.
   */
  private void getAppInfo(String packageName, UserHandle user, String action) {

    List<LauncherActivityInfo> appList = mLauncherApps
            .getActivityList(packageName, user);

    // Badging an empty string leaves only the text the system adds for that profile, and trim
    // strips the spaces around it.
    String profileName = String.valueOf(reactContext.getPackageManager().getUserBadgedLabel("", user)).trim();
    // For example, UserHandle{10} becomes 10, the same form that openApp and showAppInfo match
    // against.
    String userNameId = parseUserId(user.toString());

    Bundle bundle = new Bundle();
    bundle.putString("action", action);
    bundle.putString("packageName", packageName);

    bundle.putString("profileLabel", profileName);
    bundle.putString("userNameId", userNameId);
    if (appList != null && appList.size() > 0) {
      // activity is an object of LauncherActivityInfo
      LauncherActivityInfo activity = appList.get(0);
      ApplicationInfo ai = activity.getApplicationInfo();

      String appName = activity.getLabel().toString();
      String appImage = String.valueOf(resourceToUri(reactContext, packageName, ai.icon, activity.getComponentName(), user));
      String firstInstallTime = String.valueOf(activity.getFirstInstallTime());

      bundle.putString("AppName", appName);
      bundle.putString("appImageBase64", appImage);
      bundle.putString("firstInstallTime", firstInstallTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        bundle.putString("category", String.valueOf(ApplicationInfo.getCategoryTitle(reactContext, ai.category)));
      }
    }
    Intent pushServiceIntent = new Intent(reactContext.getApplicationContext(), MyTaskService.class);
    pushServiceIntent.putExtras(bundle);
    // startForegroundService lets the service start even when the app is backgrounded; on Android
    // O+ the service must then call startForeground promptly.
    ContextCompat.startForegroundService(reactContext, pushServiceIntent);
 }

  /**
   * Emits through RCTDeviceEventEmitter, where JS listeners subscribe by eventName.
   */
  private void sendEvent(ReactContext reactContext,
                         String eventName,
                         @Nullable WritableMap params) {
    reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
  }

  /**
   * Lets methods called on any instance fetch the service lazily; the constructor already sets it
   * on API 21+.
   */
  private void initialiseLauncherAppsIfNull(){
    if(mLauncherApps == null){
      mLauncherApps = (LauncherApps) reactContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }
  }


  /**
   * Builds one AppInfo per launcher activity and sorts them by label. On API 26+ it covers every
   * profile from getProfiles; on API 21–25 it covers only the calling user. The pre-Lollipop
   * branch fills only package, name and icon. It runs on the worker thread started by
   * getInstalledApps and is wrapped in a systrace section.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private List<AppInfo> getApps() {
    Trace.beginSection("getApps()");
    List<AppInfo> apps = new ArrayList();
    PackageManager packageManager = reactContext.getPackageManager();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      initialiseLauncherAppsIfNull();
      // getProfiles exists only from API 26, so older versions fall back to a one-entry list
      // holding the calling user.
      List<UserHandle> profiles = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? mLauncherApps.getProfiles() : null;
      if (profiles == null) {
        profiles = new ArrayList<>();
        profiles.add(android.os.Process.myUserHandle());
      }

      for (UserHandle user : profiles) {
        List<LauncherActivityInfo> appList = mLauncherApps
                .getActivityList(null, user);
        for (LauncherActivityInfo app : appList) {
          AppInfo appInfo = new AppInfo();
          ApplicationInfo ai = app.getApplicationInfo();
          appInfo.packageName = ai.packageName;
          appInfo.AppName = app.getLabel().toString();
          appInfo.appImageBase64 = String.valueOf(resourceToUri(reactContext, ai.packageName, ai.icon, app.getComponentName(), user));
          appInfo.setUserNameId(parseUserId(app.getUser().toString()));
          appInfo.setProfileLabel(String.valueOf(packageManager.getUserBadgedLabel("", user)).trim());
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appInfo.category = String.valueOf(ApplicationInfo.getCategoryTitle(reactContext, ai.category));
          }
          appInfo.firstInstallTime = String.valueOf(app.getFirstInstallTime());

          // A case-insensitive match on this hardcoded package keeps it out of the list.
          if (!appInfo.packageName.equalsIgnoreCase("com.vallevik.android")) {
            apps.add(appInfo);
          }
        }
      }
    }
    else {
      // Intent is used to find all the launchable apps on the phone
      Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
      mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

      // This is the list of all the launchable apps on the phone according to our `mainIntent`
      List<ResolveInfo> allApps = packageManager.queryIntentActivities(mainIntent, 0);

      for (int i = 0; i < allApps.size(); i++) {
        ResolveInfo app = allApps.get(i);
        ActivityInfo activity = app.activityInfo;

        AppInfo appInfo = new AppInfo();
        appInfo.packageName = activity.packageName;
        appInfo.AppName = (String) app.loadLabel(reactContext.getPackageManager());
        // A null component skips the IconsHandler lookup in resourceToUri, leaving the plain
        // resource URI.
        appInfo.appImageBase64 = String.valueOf(resourceToUri(reactContext, appInfo.packageName, app.getIconResource(), null, android.os.Process.myUserHandle()));

        if (!appInfo.packageName.equalsIgnoreCase("com.vallevik.android")) {
          apps.add(appInfo);
        }
      }

    }

    // Sort
    Collections.sort(apps);
    Trace.endSection();
    return apps;
  }

  public Uri resourceToUri(Context context, String packageName, int resID, ComponentName activity, UserHandle user) {
    Uri uri = Uri.parse("");
    if (resID != 0) {
      uri = Uri.parse(
              ContentResolver.SCHEME_ANDROID_RESOURCE +
                      "://" + packageName + "/" + resID);
    }

    if (activity != null) {
      uri = iconsHandler.getDrawableIconForPackage(activity, user);
      if (uri == null) {
        uri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + packageName + "/" + resID);
      }
    }
    // Appending the user id keeps URIs for the same app in different profiles distinct.
    return uri.buildUpon().appendQueryParameter("user", parseUserId(user.toString())).build();
  }



  /**
   * Reuses the bitmap behind a BitmapDrawable; any other drawable is rendered onto a new ARGB_8888
   * bitmap at its intrinsic size. A drawable with no intrinsic size, such as a ColorDrawable
   * reporting -1, gets a 1x1 bitmap filled with it.
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
      return ((BitmapDrawable) drawable).getBitmap();
    }

    Bitmap bitmap;
    if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
      bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    } else {
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(bitmap);
    // Bounds must be set before draw or the drawable paints nothing; here they cover the whole
    // canvas.
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  public static String convertBitmapToBase64(Bitmap bm) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 has no effect.
    bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
    // Base64.DEFAULT inserts line breaks into the output, which consumers must accept or strip.
    return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
  }

  /**
   * Resolves the id against this app's own resources and returns null when the data cannot be
   * decoded.
   */
  private Bitmap convertDrawableResourceToBitmap(int resourceId) {
    return BitmapFactory.decodeResource(reactContext.getApplicationContext()
            .getResources(), resourceId);
  }

  /**
   * Fires on any package add or remove but notifies JS only while this app is in the foreground,
   * and the onAppUpdate payload is an empty map, so listeners get no package details.
   */
  public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // check if app is background or foreground

      if(isAppOnForeground(context)) {
        // send data to RN here
        WritableMap params = Arguments.createMap();
        sendEvent(reactContext, "onAppUpdate", params);
      }
    }
  }
  /**
   * Builds the list on a new thread so the JS thread is not blocked, and settles the promise from
   * that thread; a JSONException during conversion rejects it. The outer catch only covers
   * creating and starting the thread.
   */
  @ReactMethod
  public void getInstalledApps(final Promise promise) {
    try {
      new Thread(new Runnable() {
        public void run() {
          List<AppInfo> appsList = InstalledAppsModule.this.getApps();
          try {
            WritableArray array = getAppsAsWritableArray(appsList);
            promise.resolve(array);
          } catch (JSONException e) {
            e.printStackTrace();
            promise.reject(e);
          }
        }
      }).start();

    } catch (Exception e) {
      promise.reject("get Apps error", e.getMessage());
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @ReactMethod
  public void getBadgeIcons () {
    initialiseLauncherAppsIfNull();
    List<UserHandle> userProfiles = mLauncherApps.getProfiles();
    for (UserHandle user : userProfiles) {
    }
  }

  /**
   * Static, so it works through the static reactContext; any exception while emitting is swallowed
   * and callers see nothing.
   */
  @ReactMethod
  public static void onHomePress(){
    try{
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit("onHomePress", null);
    }catch(Exception err){

    }
  }

  /**
   * On API 26+ with a userId, finds the profile whose parsed id matches and starts that package's
   * first launcher activity there; if no profile or activity matches, it returns without launching
   * anything. Otherwise it launches the package's launch intent as the calling user. Any exception
   * is logged and shown as a toast.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @ReactMethod
  public void openApp(String packageName, final String userId) {
      try{
        if(userId!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          initialiseLauncherAppsIfNull();
          List<UserHandle> userProfiles = mLauncherApps.getProfiles();
          UserHandle profileHandle = null;
          for (UserHandle user : userProfiles) {
            String userNameId = parseUserId(user.toString());
            if (userId.equalsIgnoreCase(userNameId)) {
              profileHandle = user;
              List<LauncherActivityInfo> appList = mLauncherApps.getActivityList(packageName, profileHandle);
              if (appList != null && appList.size() > 0) {
                // activity is an object of LauncherActivityInfo
                LauncherActivityInfo activity = appList.get(0);
                ComponentName activityName = activity.getComponentName();
                // makeBasic supplies default launch options, and the null argument passes no
                // source bounds.
                mLauncherApps.startMainActivity(activityName, profileHandle, null, ActivityOptions.makeBasic().toBundle());
                return;
              }
            }
          }

        }else{
          PackageManager packageManager = reactContext.getPackageManager();
          // Returns null for a package without a launcher entry; startActivity then throws and the
          // catch shows the toast.
          Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
          reactContext.startActivity(launchIntent);
        }
      }catch (Exception e){
        Log.d(TAG, e.getLocalizedMessage());
        Toast.makeText(getReactApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
      }
  }

 /**
  * Opens the system uninstall confirmation for packageName; NEW_TASK is required because the start
  * comes from a non-activity context. The result reaches JS through the receiver and
  * launcherCallback, not through this method.
  */
 @ReactMethod
 public void uninstallApp(String packageName) {
   try {
     Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
     intent.setData(Uri.parse("package:" + packageName));
     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
     reactContext.startActivity(intent);
   } catch (Exception e) {
     Log.d(TAG, e.getMessage());
     Toast.makeText(getReactApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
   }
  }


  /**
   * Compares against the full toString form, such as UserHandle{10}, not the parsed id used
   * elsewhere; below API 26 or with no match it returns the calling user.
   */
  public UserHandle getUserHandlefromUserId(String userId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      List<UserHandle> userProfiles = mLauncherApps.getProfiles();
      for (UserHandle user : userProfiles) {
        if (user.toString().equalsIgnoreCase(userId)) {
          return user;
        }
      }
    }
      return android.os.Process.myUserHandle();
  }

  // Strips the "UserHandle{" prefix and the closing brace
  public String parseUserId(String userId){
    // With the prefix 11 characters long, UserHandle{10} gives 10; a shorter string makes
    // substring throw.
    return userId.substring(11, userId.length() - 1);
  }

  /**
   * Uses the same profile matching as openApp, opening the app-details screen for the package in
   * that profile and doing nothing when nothing matches. With a null userId, or below API 26, it
   * defers to the single-argument overload for the calling user.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @ReactMethod
  public void showAppInfo (String packageName, final String userId){
    if(userId!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      initialiseLauncherAppsIfNull();
      List<UserHandle> userProfiles = mLauncherApps.getProfiles();
      UserHandle profileHandle = null;
      for (UserHandle user : userProfiles) {
        String userNameId = parseUserId(user.toString());
        if (userId.equalsIgnoreCase(userNameId)) {
          profileHandle = user;
          List<LauncherActivityInfo> appList = mLauncherApps.getActivityList(packageName, profileHandle);
          if (appList != null && appList.size() > 0) {
            // activity is an object of LauncherActivityInfo
            LauncherActivityInfo activity = appList.get(0);
            ComponentName activityName = activity.getComponentName();
            mLauncherApps.startAppDetailsActivity(activityName, profileHandle, null, null);
            return;
          }
        }
      }
    }else {
      showAppInfo(packageName);
    }
  }

  /**
   * Opens the details page for the package in Settings; if no activity handles that action, it
   * opens the general applications list instead.
   */
  public void showAppInfo(String packageName) {
  try {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse("package:" + packageName));
    reactContext.startActivity(intent);
  } catch (ActivityNotFoundException e) {
    e.printStackTrace();
    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    reactContext.startActivity(intent);
  }

    }

    /**
     * Copies IconsHandler's icon-pack map into a WritableMap, one string entry per key, so JS
     * receives a plain object.
     */
    @ReactMethod
    public void getIconPacks(final Promise promise) {


        try{
            WritableMap packs = Arguments.createMap();
            HashMap<String, String> data = iconsHandler.getIconsPacks();
            for(String key : data.keySet()){
              packs.putString(key, data.get(key));
            }

            promise.resolve(packs);
        } catch (Exception e) {
        }
    }

  @ReactMethod
  public void setIconPack(String packageName, final Promise promise) {
      // Loads synchronously on the JS-call thread, so the promise resolves, with null, only after
      // loading returns.
      iconsHandler.loadIconsPack(packageName);
      promise.resolve(null);
  }

  /**
   * Resolves the HOME intent with MATCH_DEFAULT_ONLY and passes true to the callback only when the
   * resolved package equals this app's package, ignoring case.
   */
  @ReactMethod
  public void isMyLauncherDefault(Callback resultCallback) {
    final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_HOME);
    List<IntentFilter> filters = new ArrayList<IntentFilter>();
    filters.add(filter);

    final String myPackageName = reactContext.getPackageName();
    List<ComponentName> activities = new ArrayList<ComponentName>();
    final PackageManager packageManager = reactContext.getPackageManager();

    // You can use name of your package here as third argument
    packageManager.getPreferredActivities(filters, activities, null);

    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    String defaultLauncherPackage = resolveInfo.activityInfo.packageName;
    if (defaultLauncherPackage.equalsIgnoreCase(myPackageName)) {
       resultCallback.invoke(true);
    } else {
      resultCallback.invoke(false);
    }

  }

  /**
   * Enables DummyLauncher, starts a HOME intent, then returns the component to its manifest
   * default state; DONT_KILL_APP keeps this process alive through both changes.
   */
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @ReactMethod
  public void showLauncherDialog() {
    final PackageManager pm = reactContext.getPackageManager();
    ComponentName cn = new ComponentName(reactContext, DummyLauncher.class);
    pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    Intent selector = new Intent(Intent.ACTION_MAIN);

    selector.addCategory(Intent.CATEGORY_HOME);
    selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    reactContext.startActivity(selector);

    pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @ReactMethod
  public void setDefaultLauncer() {
    Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
    launcherIntent.addCategory(Intent.CATEGORY_HOME);
    launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    reactContext.startActivity(launcherIntent);
  }

  // Labels of all installed applications
  private List<String> getNonSystemApps() {
    PackageManager pm = reactContext.getPackageManager();
    // GET_META_DATA also loads each app's meta-data bundle, and every returned entry is included,
    // system apps too.
    List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    List<String> nonSystemApps = new ArrayList<String>();
    for (ApplicationInfo packageInfo : packages) {
        nonSystemApps.add((String)reactContext.getPackageManager().getApplicationLabel(packageInfo));
    }
    return nonSystemApps;
  }

  /**
   * Gson serializes the public fields, so the field names, such as AppName, become the keys JS
   * sees. Gson drops null fields by default, so entries from the pre-Lollipop path carry no
   * category, firstInstallTime, profileLabel or userNameId keys.
   */
  public class AppInfo implements Comparable<AppInfo> {
    public String AppName;
    public String packageName;
    /**
     * getApps fills it with the URI string from resourceToUri.
     */
    public String appImageBase64;
    public String category;
    public String firstInstallTime;
    public String profileLabel;
    public String userNameId;

    public String getProfileLabel() {
      return profileLabel;
    }

    public void setProfileLabel(String profileLabel) {
      this.profileLabel = profileLabel;
    }

    public String getUserNameId() {
      return userNameId;
    }

    public void setUserNameId(String userNameId) {
      this.userNameId = userNameId;
    }

    @Override
    public int compareTo(AppInfo another) {
      return AppName.toUpperCase().compareTo(another.AppName.toUpperCase());
    }

    public String toJsonString() {
      // Converted to JSON using Gson in getAppsAsWritableArray
      return null;
    }
  }

  //Convert App List to WritableArray
  private WritableArray getAppsAsWritableArray(List<AppInfo> apps) throws JSONException {

    WritableArray writableArray = new WritableNativeArray();
    Gson gson = new Gson();
    for (AppInfo app : apps) {
      String appJson = gson.toJson(app);
      JSONObject jObj = new JSONObject(appJson);
      // all JSONObject values are either primitives or JSONObjects.
      WritableMap appMap = ReactNativeJson.convertJsonToMap(jObj);
      writableArray.pushMap(appMap);
    }

    return writableArray;
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    // Exposes no constants to JS.
    final Map<String, Object> constants = new HashMap<>();
    return constants;
  }

  @Override
  public String getName() {
    // JS reaches this module under this name through NativeModules.
    return NAME;
  }

  /**
   * Returns true only for a running process named exactly after this package with FOREGROUND
   * importance, so a process named with a suffix such as package:remote does not count; a null
   * process list gives false.
   */
  private boolean isAppOnForeground(Context context) {
    ActivityManager activityManager =  (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    if (appProcesses == null) {
      return false;
    }
    final String packageName = context.getPackageName();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
        return true;
      }

    }
    return false;
  }


}
