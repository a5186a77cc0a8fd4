/*
 * Runs as a started service that binds to nothing and asks the system to restart it after it is
 * killed (START_STICKY). When destroyed, it cancels the alarm that fires ChangeWallpaperService.
 */
package com.brasarex.autowallpaper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class WallpaperService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return START_STICKY;
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    Intent intent = new Intent(getApplicationContext(), ChangeWallpaperService.class);
    // The PendingIntent must match the one the alarm was set with (same intent and request code 0)
    // for cancel to remove that alarm.
    PendingIntent pendingIntent = PendingIntent.getService(
            getBaseContext(),
            0, 
            intent, 
            0);
    AlarmManager alarmManager = 
      (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    
    alarmManager.cancel(pendingIntent);
  }
}
