/*
 * Tests InstalledAppsModule on Device's phone, with a fresh setUp before each test. Promise-taking
 * calls go through Device.resolved. Starts made through LauncherApps are read from
 * RecordingLauncherApps.STARTED. Ordinary activity and service starts come from the application
 * shadow's queues, and what reached JavaScript comes from ReactContext.JAVASCRIPT. Tests that
 * trigger LauncherApps callbacks or broadcasts run the main looper with idle before checking.
 */
package com.vallevik.android.AppManager;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Base64;

import com.facebook.react.bridge.ReactContext;
import com.vallevik.android.DummyLauncher;
import com.vallevik.android.MyTaskService;
import com.vallevik.android.ReactNativeJson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.RecordingLauncherApps.class)
public class InstalledAppsModuleTest {
  private static final String OWN_ICON = "android.resource://com.example.%s/" + android.R.drawable.sym_def_app_icon + "?user=%s";
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The same static list the React context appends to, so Device.setUp clearing it resets it for
   * each test.
   */
  private final List<List<Object>> javaScript = ReactContext.JAVASCRIPT;
  private InstalledAppsModule apps;

  @Before
  public void setUp() {
    apps = Device.setUp();
  }

  @SuppressWarnings("unchecked")
  private List<Map<String, Object>> installedApps() throws Exception {
    return (List<Map<String, Object>>) Device.resolved(apps::getInstalledApps);
  }

  private Intent nextStartedActivity() {
    return shadowOf(app).getNextStartedActivity();
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void listsTheAppsOfEveryProfileSortedIgnoringCaseWithoutItsOwn() throws Exception {
    List<String> names = new ArrayList<>();
    List<Map<String, Object>> list = installedApps();
    list.forEach(app -> names.add((String) app.get("AppName")));
    assertEquals(asList("Browser", "calendar", "Mail", "Maps"), names);
    // Index 2 is Mail after sorting; its install time is 1700000000000 plus the 4 letters of its
    // label.
    Map<String, Object> mail = list.get(2);
    assertEquals("com.example.mail", mail.get("packageName"));
    assertEquals("10", mail.get("userNameId"));
    assertEquals(String.format(OWN_ICON, "mail", 10), mail.get("appImageBase64"));
    // The numeric category becomes a readable name.
    assertEquals("Social & Communication", mail.get("category"));
    assertEquals("1700000000004", mail.get("firstInstallTime"));
  }

  @Test
  public void listsTheIconPacksOfEitherIntent() throws Exception {
    // A second pack answering only the other theme action shows that both actions are queried.
    Device.install(new ComponentName("com.example.gopack", "com.example.gopack.Theme"), "Go Icons",
        new IntentFilter("com.gau.go.launcherex.theme"));
    // TreeMap only makes the expected value readable; Map equality does not depend on order.
    Map<String, String> packs = new TreeMap<>();
    packs.put(Device.ICON_PACK, "Example Icons");
    packs.put("com.example.gopack", "Go Icons");
    assertEquals(packs, Device.resolved(apps::getIconPacks));
  }

  @Test
  public void anIconPackGivesItsDrawableOnlyToTheAppsItMaps() throws Exception {
    // Selecting a pack that is not installed must still resolve the promise and leave every app
    // with its own icon.
    Device.resolved(promise -> apps.setIconPack("com.example.notinstalled", promise));
    // Index 1 is calendar in the sorted order Browser, calendar, Mail, Maps.
    assertEquals(String.format(OWN_ICON, "calendar", 0), installedApps().get(1).get("appImageBase64"));

    Device.resolved(promise -> apps.setIconPack(Device.ICON_PACK, promise));
    List<Map<String, Object>> list = installedApps();
    // The expected id is looked up in the same Resources that Device registered, so the test does
    // not depend on the generated id value.
    int drawable = ShadowPackageManager.resources.get(Device.ICON_PACK).getIdentifier("calendar", "drawable", Device.ICON_PACK);
    assertEquals("android.resource://" + Device.ICON_PACK + "/" + drawable + "?user=0", list.get(1).get("appImageBase64"));
    // The pack changes only the icons of components it maps; Browser keeps its own URI.
    assertEquals(String.format(OWN_ICON, "browser", 0), list.get(0).get("appImageBase64"));
  }

  @Test
  public void opensAnAppInTheMatchingProfileOrThroughItsLaunchIntent() {
    // No profile has id 11, and the assertion below expects only the profile 10 call to be
    // recorded.
    apps.openApp("com.example.mail", "11");
    apps.openApp("com.example.mail", "10");
    assertEquals(singletonList("main activity com.example.mail/.Main in UserHandle{10}"), Device.RecordingLauncherApps.STARTED);
    apps.openApp("com.example.maps", null);
    assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), nextStartedActivity().getComponent());

    // An unknown package has no launch intent, so the module starts nothing and shows a toast
    // instead.
    apps.openApp("com.example.notinstalled", null);
    assertNull(nextStartedActivity());
    assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void startsTheUninstallScreen() {
    apps.uninstallApp("com.example.maps");
    Intent intent = nextStartedActivity();
    assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, intent.getAction());
    // The package travels as a package: URI, the form the uninstall action reads.
    assertEquals(Uri.parse("package:com.example.maps"), intent.getData());
  }

  @Test
  public void showsAppDetailsInTheMatchingProfileOrInSettings() {
    apps.showAppInfo("com.example.mail", "10");
    assertEquals(singletonList("app details com.example.mail/.Main in UserHandle{10}"), Device.RecordingLauncherApps.STARTED);
    // Without a user id the module opens the system settings screen for the package instead of
    // LauncherApps.
    apps.showAppInfo("com.example.maps", null);
    Intent intent = nextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    assertEquals(Uri.parse("package:com.example.maps"), intent.getData());
  }

  @Test
  public void tellsWhetherHomeResolvesToThisApp() {
    List<Object> answers = new ArrayList<>();
    // At first HOME resolves to the other launcher, while DummyLauncher is still disabled by the
    // manifest, so the first answer is false.
    apps.isMyLauncherDefault(args -> answers.add(args[0]));
    PackageManager pm = app.getPackageManager();
    pm.setComponentEnabledSetting(new ComponentName("com.example.home", "com.example.home.Home"),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    // With the other launcher disabled and DummyLauncher enabled, HOME resolves to this app, so
    // the second answer is true.
    pm.setComponentEnabledSetting(new ComponentName(app, DummyLauncher.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
    apps.isMyLauncherDefault(args -> answers.add(args[0]));
    assertEquals(asList(false, true), answers);
  }

  @Test
  public void asksForALauncherWhileDummyLauncherIsEnabled() {
    // With the other launcher off, only the enabled DummyLauncher answers HOME.
    app.getPackageManager().setComponentEnabledSetting(new ComponentName("com.example.home", "com.example.home.Home"),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    // Makes startActivity fail unless an enabled activity resolves the intent, proving
    // DummyLauncher was enabled when the HOME intent went out.
    shadowOf(app).checkActivities(true);
    apps.showLauncherDialog();
    Intent home = nextStartedActivity();
    assertEquals(Intent.ACTION_MAIN, home.getAction());
    assertEquals(singletonList(Intent.CATEGORY_HOME), new ArrayList<>(home.getCategories()));
    // DEFAULT rather than DISABLED: DummyLauncher goes back to the manifest's disabled state after
    // the dialog.
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
        app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, DummyLauncher.class)));
  }

  @Test
  public void opensTheDefaultHomeChoice() {
    apps.setDefaultLauncer();
    Intent intent = nextStartedActivity();
    assertEquals(Intent.ACTION_MAIN, intent.getAction());
    // HOME and DEFAULT together, unlike the launcher dialog's HOME alone.
    assertEquals(new HashSet<>(asList(Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT)), intent.getCategories());
  }

  @Test
  public void tellsJavaScriptOfTheHomeKey() {
    InstalledAppsModule.onHomePress();
    // The home key reaches JavaScript as the event name with null params.
    assertEquals(singletonList(asList("onHomePress", null)), javaScript);
  }

  @Test
  public void handsAddedAndRemovedAppsToTheHeadlessTaskInTheForeground() {
    LauncherApps launcherApps = app.getSystemService(LauncherApps.class);
    // Added and removed packages each start the service, in that order, with the action carried as
    // an extra.
    shadowOf(launcherApps).notifyPackageAdded("com.example.maps");
    shadowOf(launcherApps).notifyPackageRemoved("com.example.browser");
    idle();
    Intent added = shadowOf(app).getNextStartedService();
    // The second start is read only to check that it is tagged as a removal.
    assertEquals(Intent.ACTION_PACKAGE_REMOVED, shadowOf(app).getNextStartedService().getStringExtra("action"));

    // Only the add intent runs through MyTaskService, so the single JavaScript record comes from
    // it.
    MyTaskService service = Robolectric.buildService(MyTaskService.class, added).create().startCommand(0, 1).get();
    assertNotNull(shadowOf(service).getLastForegroundNotification());
    // An empty Intent has no extras, so getTaskConfig returns null and no second record is added.
    Robolectric.buildService(MyTaskService.class, new Intent()).create().startCommand(0, 2);
    assertEquals(1, javaScript.size());
    assertEquals(MyTaskService.TASK_NAME, javaScript.get(0).get(0));
    Map<?, ?> data = (Map<?, ?>) javaScript.get(0).get(1);
    assertEquals(Intent.ACTION_PACKAGE_ADDED, data.get("action"));
    assertEquals("Maps", data.get("AppName"));
    // User ids are strings, "0" for the personal profile, as in getInstalledApps.
    assertEquals("0", data.get("userNameId"));
  }

  @Test
  public void tellsJavaScriptOfPackageBroadcastsOnlyInTheForeground() {
    Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps"));
    // With no process info set, the module treats the app as in the foreground, so the broadcast
    // reaches JavaScript as onAppUpdate.
    app.sendBroadcast(added);
    idle();
    assertEquals("onAppUpdate", javaScript.get(0).get(0));

    // Listing this app's process as IMPORTANCE_CACHED makes the module see it as in the
    // background.
    RunningAppProcessInfo background = new RunningAppProcessInfo(app.getPackageName(), 1, null);
    background.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
    shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(singletonList(background));
    app.sendBroadcast(added);
    idle();
    // Still one record: the broadcast sent while in the background was not passed on.
    assertEquals(1, javaScript.size());
  }

  @Test
  public void findsAProfileFromItsIdOrFallsBackToTheCurrentUser() {
    assertEquals(Device.WORK, apps.getUserHandlefromUserId("UserHandle{10}"));
    // An unknown profile id falls back to the calling user's handle rather than null.
    assertEquals(Process.myUserHandle(), apps.getUserHandlefromUserId("UserHandle{11}"));
    // parseUserId takes the number out of "UserHandle{10}".
    assertEquals("10", apps.parseUserId(Device.WORK.toString()));
  }

  @Test
  public void turnsADrawableIntoABase64Png() {
    Bitmap bitmap = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
    // A BitmapDrawable's own bitmap is returned as the same object.
    assertSame(bitmap, InstalledAppsModule.drawableToBitmap(new BitmapDrawable(app.getResources(), bitmap)));
    GradientDrawable shape = new GradientDrawable();
    shape.setSize(4, 5);
    // A 4x5 shape gives 20 pixels of 4 bytes each in ARGB_8888, so the bitmap takes the drawable's
    // intrinsic size.
    assertEquals(20, InstalledAppsModule.drawableToBitmap(shape).getByteCount() / 4);

    byte[] png = Base64.decode(InstalledAppsModule.convertBitmapToBase64(
        InstalledAppsModule.drawableToBitmap(new ColorDrawable(Color.RED))), Base64.DEFAULT);
    Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
    assertEquals(1, decoded.getWidth());
    // The round trip through PNG and Base64 keeps the exact color.
    assertEquals(Color.RED, decoded.getPixel(0, 0));
  }

  @Test
  public void reactNativeJsonKeepsEachValueTypeAndNesting() throws Exception {
    // org.json accepts single quotes; 3 and 4 parse as Integer and 1.5 as Double.
    JSONObject json = new JSONObject("{'s':'a','b':true,'i':3,'d':1.5,'n':null,'o':{'i':4}}");
    Map<String, Object> expected = new TreeMap<>(Map.of("s", "a", "b", true, "i", 3, "d", 1.5, "o", Map.of("i", 4)));
    // Added separately because Map.of rejects null values.
    expected.put("n", null);
    // assertEquals calls TreeMap.equals, which compares entries regardless of their order.
    assertEquals(expected, ReactNativeJson.convertJsonToMap(json));
  }
}
