package com.mivorio.dev680484.app773268;

import android.app.Activity;
import android.view.MenuItem;

import java.util.Arrays;

final class MenuActionHandler {

    private MenuActionHandler() {
    }

    /**
     * The up arrow closes the screen. Other items are left to the caller.
     */
    static boolean handleItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The position of the activity's class, relative to the package, in its getActivityClasses(),
     * or -1 when it is not listed.
     */
    static int getStartIndex(MivorioActivity activity) {
        String name = activity.getClass().getName().substring(activity.getPackageName().length() + 1);
        return Arrays.asList(activity.getActivityClasses()).indexOf(name);
    }

}
