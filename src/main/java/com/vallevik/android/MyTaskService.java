/*
 * Runs the JavaScript headless task for each start intent that carries extras, after first posting
 * a low-importance notification so the service can run in the foreground. The extras become the
 * task data unchanged in key, so callers decide what JavaScript receives.
 */
package com.vallevik.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import javax.annotation.Nullable;

/**
 * Hands an installed or removed app, as the bundle InstalledAppsModule.getAppInfo builds, to the
 * JavaScript headless task TASK_NAME.
 */
public class MyTaskService extends HeadlessJsTaskService {
  public static final String TASK_NAME = "InstalledAppsTask";
  private static final String CHANNEL_ID = "InstalledApps";

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Started with startForegroundService, so it must go to the foreground on API 26 and up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager manager = getSystemService(NotificationManager.class);
      // Creating a channel whose id already exists does not duplicate it, so this is safe to run
      // on every start.
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "App updates", NotificationManager.IMPORTANCE_LOW));
      Notification notification = new Notification.Builder(this, CHANNEL_ID)
              .setSmallIcon(android.R.drawable.ic_popup_sync)
              .setContentTitle("Updating apps")
              .build();
      // Every start uses notification id 1, so later starts replace the same notification instead
      // of adding more.
      startForeground(1, notification);
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  protected @Nullable HeadlessJsTaskConfig getTaskConfig(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras != null) {
      // The task may run for up to 5000 ms and is allowed while the app is in the foreground.
      return new HeadlessJsTaskConfig(TASK_NAME, Arguments.fromBundle(extras), 5000, true);
    }
    // With no extras there is no task; the base service then starts nothing, which the module test
    // checks with an empty Intent.
    return null;
  }
}
