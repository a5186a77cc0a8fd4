package com.brasarex.autowallpaper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import util.WallpaperChanger;

public class ChangeWallpaperService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      // Each start request changes the wallpaper once, on its own thread, and the service then stops.
      WallpaperChanger.changeWallpaper(this);
      stopSelf(startId);
      return START_NOT_STICKY;
    }
}
