// Stand-in for React Native's Java API: its runtime (JS engine, JNI bridge) does not run on a JVM.
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import java.util.Arrays;

/** Hands the task that getTaskConfig builds to JavaScript, here the stand-in's record of it. */
public abstract class HeadlessJsTaskService extends Service {
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
    if (taskConfig == null) {
      return START_NOT_STICKY;
    }
    ReactContext.JAVASCRIPT.add(Arrays.asList(taskConfig.getTaskKey(), taskConfig.getData()));
    return START_REDELIVER_INTENT;
  }

  protected abstract HeadlessJsTaskConfig getTaskConfig(Intent intent);

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
