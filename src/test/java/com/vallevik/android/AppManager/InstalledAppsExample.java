/*
 * Calls InstalledAppsModule's methods on Device's phone in numbered steps, printing what
 * JavaScript gets instead of asserting it. Later steps depend on earlier ones. Step 3 sets the
 * icon pack that the second app list uses. Each getNextStartedActivity call consumes one intent
 * from the shadow's queue. The last steps report a new app in two ways: a LauncherApps callback
 * that starts MyTaskService, and a package broadcast.
 */
package com.vallevik.android.AppManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;
import com.vallevik.android.DummyLauncher;
import com.vallevik.android.MyTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * The README's example, `mvn test -Dtest=InstalledAppsExample`: on Device's phone it calls each
 * method as JavaScript would and prints what JavaScript gets and what the system was asked to start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.RecordingLauncherApps.class)
public class InstalledAppsExample {
  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication system = shadowOf(app);
    InstalledAppsModule apps = Device.setUp();

    print("1 getInstalledApps", Device.resolved(apps::getInstalledApps));
    print("2 getIconPacks", Device.resolved(apps::getIconPacks));
    print("3 setIconPack(" + Device.ICON_PACK + ")", Device.resolved(promise -> apps.setIconPack(Device.ICON_PACK, promise)));
    print("3 getInstalledApps with the pack", Device.resolved(apps::getInstalledApps));
    // A profile id selects LauncherApps, so this start appears in RecordingLauncherApps.STARTED
    // rather than among started activities.
    apps.openApp("com.example.mail", "10");
    print("4 openApp(com.example.mail, 10)", Device.RecordingLauncherApps.STARTED);
    // With a null user id the module starts the app's launch intent, which is read from the
    // application shadow's queue.
    apps.openApp("com.example.maps", null);
    print("4 openApp(com.example.maps, null)", system.getNextStartedActivity().toUri(0));
    apps.uninstallApp("com.example.maps");
    print("5 uninstallApp(com.example.maps)", system.getNextStartedActivity().toUri(0));
    // Cleared so step 6 prints only the app-details start, not step 4's main-activity start.
    Device.RecordingLauncherApps.STARTED.clear();
    apps.showAppInfo("com.example.mail", "10");
    print("6 showAppInfo(com.example.mail, 10)", Device.RecordingLauncherApps.STARTED);
    apps.showAppInfo("com.example.maps", null);
    print("6 showAppInfo(com.example.maps, null)", system.getNextStartedActivity().toUri(0));
    // The callback receives the answer as its first argument.
    apps.isMyLauncherDefault(args -> print("7 isMyLauncherDefault", args[0]));
    apps.showLauncherDialog();
    // DummyLauncher's state is read after the call to show it is back to the manifest default once
    // the HOME intent has gone out.
    print("8 showLauncherDialog", system.getNextStartedActivity().toUri(0) + ", DummyLauncher's state after: "
        + app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, DummyLauncher.class)));
    apps.setDefaultLauncer();
    print("9 setDefaultLauncer", system.getNextStartedActivity().toUri(0));
    // Static, so it reaches JavaScript without a module instance; the event is read from
    // ReactContext.JAVASCRIPT.
    InstalledAppsModule.onHomePress();
    print("10 onHomePress: JavaScript got", ReactContext.JAVASCRIPT);

    // Cleared so steps 11 and 12 each print only their own events.
    ReactContext.JAVASCRIPT.clear();
    shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.maps");
    // Runs the queued main-thread work, where the LauncherApps callback starts the service.
    shadowOf(Looper.getMainLooper()).idle();
    Intent service = system.getNextStartedService();
    // Robolectric only records started services, so the recorded intent is fed to MyTaskService by
    // hand to reach JavaScript.
    Robolectric.buildService(MyTaskService.class, service).create().startCommand(0, 1);
    print("11 package added: " + service + ", then JavaScript got", ReactContext.JAVASCRIPT);

    ReactContext.JAVASCRIPT.clear();
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
    shadowOf(Looper.getMainLooper()).idle();
    print("12 package broadcast in the foreground: JavaScript got", ReactContext.JAVASCRIPT);
    // The profile id is parsed out of UserHandle's toString form.
    print("13 getUserHandlefromUserId(UserHandle{10})", apps.getUserHandlefromUserId("UserHandle{10}"));
    print("14 a red ColorDrawable as base64 PNG",
        InstalledAppsModule.convertBitmapToBase64(InstalledAppsModule.drawableToBitmap(new ColorDrawable(Color.RED))));
  }

  /**
   * Breaking between "}, {" prints a list of maps with one app per line.
   */
  private static void print(String job, Object result) {
    System.out.println(job + " -> " + String.valueOf(result).replace("}, {", "},\n    {").trim());
  }
}
