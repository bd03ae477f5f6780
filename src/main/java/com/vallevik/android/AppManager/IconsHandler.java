/*
 * Finds installed icon packs and reads one pack's appfilter.xml into a map from component string
 * to drawable name, so that an app's component can be turned into an android.resource URI for the
 * pack's drawable. getIconsPacks only lists packs and needs no prior call. loadIconsPack must run
 * before getDrawableIconForPackage can return anything. Each load clears the previous pack's map
 * and resources first, so at most one pack is active, and every lookup uses that pack's package
 * name and Resources together.
 */
package com.vallevik.android.AppManager;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.UserHandle;
import android.util.Log;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Icon packs as launchers read them: an app that answers one of the theme intents and ships
 * res/xml/appfilter.xml, whose items map a component to one of the pack's drawables.
 */
public class IconsHandler {
  private static final String TAG = "IconsHandler";
  /**
   * Answering either action marks a package as an icon pack; a package answering both appears
   * once, because results are keyed by package name.
   */
  private static final String[] ICON_PACK_ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme"};

  private final Context context;
  /**
   * Set together with iconsPackRes, and only after a full parse. It is not cleared on failure, but
   * it is then unused, since lookups check iconsPackRes first.
   */
  private String iconsPackPackageName;
  private Resources iconsPackRes;
  // "ComponentInfo{pkg/cls}" -> drawable name in the loaded pack
  private final HashMap<String, String> packagesDrawables = new HashMap<>();

  public IconsHandler(Context context) {
    this.context = context;
  }

  /**
   * Maps each pack's package name to its label; if several activities of one package match, the
   * label of the last one queried wins.
   */
  public HashMap<String, String> getIconsPacks() {
    PackageManager pm = context.getPackageManager();
    HashMap<String, String> iconsPacks = new HashMap<>();
    for (String action : ICON_PACK_ACTIONS) {
      for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
        iconsPacks.put(info.activityInfo.packageName, String.valueOf(info.loadLabel(pm)));
      }
    }
    return iconsPacks;
  }

  public void loadIconsPack(String packageName) {
    // Cleared first so a failed or filterless load leaves no pack active: lookups then return null
    // because iconsPackRes stays null.
    iconsPackRes = null;
    packagesDrawables.clear();
    try {
      Resources res = context.getPackageManager().getResourcesForApplication(packageName);
      // getIdentifier returns 0 when the pack ships no res/xml/appfilter, and the method then
      // returns with no pack loaded.
      int appfilter = res.getIdentifier("appfilter", "xml", packageName);
      if (appfilter == 0) {
        return;
      }
      XmlPullParser xpp = res.getXml(appfilter);
      // Only item start tags with both attributes count, and a later item for the same component
      // overwrites an earlier one.
      for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
        if (event == XmlPullParser.START_TAG && xpp.getName().equals("item")) {
          String component = xpp.getAttributeValue(null, "component");
          String drawable = xpp.getAttributeValue(null, "drawable");
          if (component != null && drawable != null) {
            packagesDrawables.put(component, drawable);
          }
        }
      }
      // Set only after the whole file has parsed, so an exception midway leaves iconsPackRes null.
      iconsPackPackageName = packageName;
      iconsPackRes = res;
    } catch (Exception e) {
      Log.d(TAG, "cannot load icon pack " + packageName, e);
    }
  }

  // The pack's drawable for this component, or null when no pack is loaded or it has none.
  public Uri getDrawableIconForPackage(ComponentName componentName, UserHandle user) {
    String drawable = packagesDrawables.get(componentName.toString());
    if (iconsPackRes == null || drawable == null) {
      return null;
    }
    // The drawable name is resolved in the pack's own resources; 0 means the pack maps the
    // component to a drawable it does not contain.
    int id = iconsPackRes.getIdentifier(drawable, "drawable", iconsPackPackageName);
    if (id == 0) {
      return null;
    }
    return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + iconsPackPackageName + "/" + id);
  }
}
