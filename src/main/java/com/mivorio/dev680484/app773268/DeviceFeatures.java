package com.mivorio.dev680484.app773268;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

final class DeviceFeatures {

    private DeviceFeatures() {
    }

    /**
     * True where the device has no wallpaper, or the user may not change it.
     */
    static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !manager.isWallpaperSupported();
        }
        return false;
    }

    /**
     * A chooser that shares the app's name and its store link as text.
     */
    static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

}
