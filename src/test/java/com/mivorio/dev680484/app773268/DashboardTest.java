package com.mivorio.dev680484.app773268;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherListsThePhotoGridAndATapOpensIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Motocross Wallpapers", activity.getTitle().toString());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
        assertEquals(1, list.getChildCount());
        View entry = list.getChildAt(0);
        assertEquals("Motocross Wallpapers", ((TextView) entry).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

        entry.performClick();
        assertEquals(Gallery139825.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
