/*
 * Robolectric tests that start MainActivity and idle the main looper, then check the title, the
 * single entry and its tap, the share chooser, the missing up arrow and the list teardown.
 * startedChooser is static and package-visible, so other tests in the package can reuse it. It
 * pops the next started intent, checks that it is a chooser with the given title and returns the
 * intent it wraps.
 */
package com.mivorio.dev680484.app773268;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Posted work has to run before the grid holds its entries.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The chooser that the activity started last, titled title: the intent it offers. */
    static Intent startedChooser(Activity activity, String title) {
        // getNextStartedActivity consumes the intent, so each call sees the next one started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void launcherListsThePhotoGridAndATapOpensIt() {
        MainActivity activity = start();
        assertEquals("Motocross Wallpapers", activity.getTitle().toString());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
        // The string array lists one screen, so there is one entry.
        assertEquals(1, list.getChildCount());
        View entry = list.getChildAt(0);
        assertEquals("Motocross Wallpapers", ((TextView) entry).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

        entry.performClick();
        // The tap starts exactly the component that the entry names.
        assertEquals(Gallery139825.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        MainActivity activity = start();
        MenuItem share = shadowOf(activity).getOptionsMenu().findItem(R.id.share);
        assertEquals("Share", share.getTitle().toString());

        activity.onOptionsItemSelected(share);
        Intent send = startedChooser(activity, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the suffix is checked, because DeviceFeatures puts the app name in front of the
        // link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=com.mivorio.dev680484.app773268"));
    }

    @Test
    public void theDashboardIsTheRootAndHasNoUpArrow() {
        MainActivity activity = start();
        // Masking with DISPLAY_HOME_AS_UP gives 0 because initActivity skipped the arrow for the
        // root screen.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void theListDropsItsAdapterWhenDetached() {
        MainActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        ((ViewGroup) list.getParent()).removeView(list);
        assertNull(list.getAdapter());
    }
}
