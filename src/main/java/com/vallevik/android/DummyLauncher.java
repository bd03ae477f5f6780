package com.vallevik.android;

import android.app.Activity;

/**
 * A HOME activity that the manifest leaves disabled. showLauncherDialog enables it only while it
 * fires the HOME intent, so that the system asks the user which launcher to use.
 */
public class DummyLauncher extends Activity {
}
