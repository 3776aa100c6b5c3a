/*
 * Drives the Gallery139825 photo grid on a fixed 360x640dp mdpi screen. start() launches the
 * activity and blocks in waitFor until the third cell's thumbnail has a drawable. Each test then
 * checks one behaviour: cell size and column count, the shared image cache, a late decode meeting
 * a recycled view, tap to viewer, the long-press share, cell spacing, the start index, and the up
 * arrow. Thumbnails decode off the main thread, so waitFor alternates idling the main looper with
 * short sleeps. waitFor and thumbnail are static so other tests can reuse them.
 */
package com.mivorio.dev680484.app773268;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * At mdpi 1dp equals 1px, so the layout sizes asserted below are exact pixel counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhotoGridTest {

    /**
     * Asset path of the first photo, which is the one shown in cell 0.
     */
    static final String PHOTO_1 = "Gallery139825/gallery_0/photo_1.jpg";

    /**
     * Set by start() and used by the tests that call it.
     */
    private Gallery139825 activity;

    private RecyclerView start() {
        activity = Robolectric.setupActivity(Gallery139825.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Waiting for index 2 ensures that all three cells exist and that the last one has
        // finished decoding.
        waitFor(grid, 2);
        return grid;
    }

    /** Runs the main looper until the thumbnail at index has its photo (decoded off the main thread). */
    static void waitFor(RecyclerView grid, int index) {
        // Up to 500 rounds of about 10 ms each, roughly 5 s, before the test fails and names the
        // index that never loaded.
        for (int i = 0; i < 500; i++) {
            // Idling runs the work the decode posts back to the main thread; the sleep gives the
            // background thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            // The child-count check comes first because getChildAt returns null past the last
            // child.
            if (grid.getChildCount() > index && thumbnail(grid, index).getDrawable() != null) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("thumbnail " + index + " not loaded");
    }

    static ImageView thumbnail(RecyclerView grid, int index) {
        // Finds the cell by child index, then its ImageView by R.id.thumbnail.
        return (ImageView) grid.getChildAt(index).findViewById(R.id.thumbnail);
    }

    @Test
    public void gridShowsASquareThumbnailPerPhoto() {
        RecyclerView grid = start();
        // The gallery folder holds three photos, so the adapter has three items.
        assertEquals(3, grid.getAdapter().getItemCount());
        // 360x640: a third of the shorter side is 120, three whole columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = thumbnail(grid, i);
            assertEquals(120, thumbnail.getLayoutParams().width);
            assertEquals(120, thumbnail.getLayoutParams().height);
            // Every cell has a drawable, not only cell 2 that start() waited for.
            assertNotNull(thumbnail.getDrawable());
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void aPathAskedAgainComesFromTheCacheAtOnce() {
        RecyclerView grid = start();
        BitmapDrawable shown = (BitmapDrawable) thumbnail(grid, 0).getDrawable();
        ImageView other = new ImageView(activity);
        // A second load of the same path for a new view returns the very drawable already on
        // screen, with no new decode.
        assertSame(shown, ImageLoader.getInstance(activity).loadDrawable(PHOTO_1, new ImageLoadTask(other, PHOTO_1)));
    }

    @Test
    public void aLateDecodeLeavesARecycledViewAlone() throws Exception {
        start();
        ImageView view = new ImageView(activity);
        // The view's tag names photo_2 while the task decodes photo_1, as happens when a view has
        // been rebound to another photo.
        view.setTag("Gallery139825/gallery_0/photo_2.jpg");
        ImageLoadTask task = new ImageLoadTask(view, PHOTO_1);
        task.execute(ImageLoader.getInstance(activity));
        // get() blocks until the decode finishes; the non-null result shows that it succeeded.
        assertNotNull(task.get());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the view still has no drawable and keeps its tag, so the mismatched tag
        // stopped the result from being applied.
        assertNull(view.getDrawable());
        assertEquals("Gallery139825/gallery_0/photo_2.jpg", view.getTag());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        RecyclerView grid = start();
        // Clicks the third cell, at position 2.
        grid.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery139825_Content.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The adapter position travels to the viewer in the "index_position" extra.
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareSendsTheProviderUri() {
        RecyclerView grid = start();
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Long-presses the second cell: wallpaper is group 1, and share is group 3 with item id 1.
        grid.getChildAt(1).createContextMenu(menu);
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());

        assertTrue(activity.onContextItemSelected(share));
        // Reads the chooser titled "Share using" to get the send intent it wraps.
        Intent send = DashboardTest.startedChooser(activity, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream URI is the provider's authority followed by the long-pressed photo's asset
        // path, here photo_2.
        assertEquals(Uri.parse("content://com.mivorio.dev680484.app773268.provider.FileAssetProvider/Gallery139825/gallery_0/photo_2.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void spacingStandsBetweenCellsOnly() {
        RecyclerView grid = start();
        Rect[] offsets = new Rect[3];
        for (int i = 0; i < 3; i++) {
            offsets[i] = new Rect();
            // Offsets come from the grid's first item decoration, given each visible cell and a
            // fresh State.
            grid.getItemDecorationAt(0).getItemOffsets(offsets[i], grid.getChildAt(i), grid, new RecyclerView.State());
            assertEquals(0, offsets[i].top);
        }
        // 4dp at mdpi is 4px, shared by the cells on each side of a gap.
        assertEquals(0, offsets[0].left);
        // Each 4px gap is split between the right edge of one cell and the left edge of the next;
        // the outer edges get 0.
        assertEquals(4, offsets[0].right + offsets[1].left);
        assertEquals(4, offsets[1].right + offsets[2].left);
        assertEquals(0, offsets[2].right);
    }

    @Test
    public void startIndexIsThePositionInTheScreenList() {
        start();
        assertEquals(0, activity.startIndex);
        // A MainActivity launched directly reports -1, while the grid reports position 0.
        assertEquals(-1, MenuActionHandler.getStartIndex(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void upArrowClosesTheGrid() {
        start();
        // The home (up) item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
