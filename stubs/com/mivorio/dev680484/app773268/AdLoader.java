/*
 * STAND-IN for the ad network's loader, which is not rebuilt in this project. It loads no ads:
 * an ad container stays empty and is hidden.
 */
package com.mivorio.dev680484.app773268;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    public static void initialize() {
    }

    public static void loadAd(Activity activity, LinearLayout container, AdDefinitions.AdConfig config) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    public static void onInterstitialFinished() {
    }

}
