package com.mivorio.dev680484.app773268;

import android.content.Context;
import android.util.TypedValue;

final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Tablets (smallest width 600dp and up) adapt their column count to the screen.
     */
    static boolean isAdaptiveLayout(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The width of a reference phone screen, 360dp, in pixels.
     */
    static int getReferenceWidth(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, context.getResources().getDisplayMetrics());
    }

}
