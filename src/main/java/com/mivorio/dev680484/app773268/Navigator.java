/*
 * A single point through which screens start other activities; it forwards straight to
 * startActivity.
 */
package com.mivorio.dev680484.app773268;

import android.app.Activity;
import android.content.Intent;

final class Navigator {

    private Navigator() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

}
