package com.mivorio.dev680484.app773268;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own ways to set a wallpaper, for when no app takes a "set as" request.
 */
final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * True when an app takes ACTION_ATTACH_DATA for images ("set as").
     */
    static boolean hasChooser() {
        return handles(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an app takes ACTION_SET_WALLPAPER.
     */
    static boolean isAvailable() {
        return handles(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void open(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean handles(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

}
