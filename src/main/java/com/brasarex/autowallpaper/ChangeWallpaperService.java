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
      // Each start request changes the wallpaper once; nothing here stops the service afterwards.
      WallpaperChanger.changeWallpaper(this);
      return super.onStartCommand(intent, flags, startId);
    }
}
