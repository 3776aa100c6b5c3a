/*
 * Tests Gallery139825_Content, the paged photo viewer. build(index) launches it, with an
 * "index_position" extra unless index is -1, and idles the looper so the pager's fragments are
 * attached. page() reaches a page's view through the adapter's fragmentRefs, and captionVisibility
 * also checks that the title and caption stay in step. The tests cover the opening page and its
 * text and photo, sharing a copy through FileProvider, and the caption toggle across pages, new
 * pages and recreation. They also cover the long-press menu and the up arrow; WallpaperTest reuses
 * build.
 */
package com.mivorio.dev680484.app773268;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * An index of -1 adds no extra, which exercises the viewer's default position.
     */
    static ActivityController<Gallery139825_Content> build(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery139825_Content.class);
        if (index != -1) {
            intent.putExtra("index_position", index);
        }
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<Gallery139825_Content> controller = Robolectric.buildActivity(Gallery139825_Content.class, intent).setup();
        // Lets fragment work posted to the main thread finish before the pages are read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Gallery139825_Content activity, int position) {
        // Needs an entry for the position; if the fragment reference has been cleared, the method
        // returns null instead of a view.
        PhotoViewerFragment fragment = (PhotoViewerFragment) activity.pagerAdapter.fragmentRefs.get(position).get();
        return fragment == null ? null : fragment.getView();
    }

    private static int captionVisibility(Gallery139825_Content activity, int position) {
        View page = page(activity, position);
        // The title and caption must have the same visibility; the caption's value is returned.
        assertEquals(page.findViewById(R.id.photo_title).getVisibility(), page.findViewById(R.id.photo_caption).getVisibility());
        return page.findViewById(R.id.photo_caption).getVisibility();
    }

    @Test
    public void viewerOpensAtTheChosenPhotoWithTitleAndCaption() throws Exception {
        Gallery139825_Content activity = build(1).get();
        assertEquals(3, activity.pagerAdapter.getCount());
        // Opening with index 1 shows the second page.
        assertEquals(1, activity.pager.getCurrentItem());
        View page = page(activity, 1);
        assertEquals("Blue square", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("Placeholder photo two", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo slot uses the custom AspectRatioImageView.
        assertTrue(photo instanceof AspectRatioImageView);
        // The photo decodes in the background, so the test polls for up to about 5 s.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());

        // With no extra, the viewer opens at page 0.
        assertEquals(0, build(-1).get().pager.getCurrentItem());
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        // FileProvider keeps its roots per process; each test here has a data folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access must be enabled before it can be read.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Gallery139825_Content activity = build(2).get();
        // The shared copy is named by a millisecond timestamp, so that name must be no smaller
        // than this reading.
        long before = System.currentTimeMillis();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = DashboardTest.startedChooser(activity, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the provider URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev680484.app773268.provider", uri.getAuthority());
        String name = uri.getLastPathSegment();
        assertTrue(name.endsWith(".jpg"));
        // Strips the four characters of ".jpg" and parses the rest as a long.
        assertTrue(Long.parseLong(name.substring(0, name.length() - 4)) >= before);
        // The copy holds exactly the bytes of photo_3, the photo at index 2.
        assertArrayEquals(FileAssetProviderTest.asset("Gallery139825/gallery_0/photo_3.jpg"),
                FileAssetProviderTest.read(new FileInputStream(new File(activity.getFilesDir(), name))));

        // With no folder to copy into, share starts nothing rather than crash.
        File files = activity.getFilesDir();
        // Replaces the files folder with a plain file; each step in the && chain must succeed, or
        // the test fails here.
        assertTrue(new File(files, name).delete() && files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void captionsHideAndShowOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery139825_Content> controller = build(0);
        Gallery139825_Content activity = controller.get();
        // Captions start out visible.
        assertEquals(View.VISIBLE, captionVisibility(activity, 0));

        // Each click toggles every page; after the third click they end up hidden.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(activity, 0));
        assertEquals(View.GONE, captionVisibility(activity, 1));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, 0));
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
        shadowOf(activity).clickMenuItem(R.id.captions);

        // Page 2 is built only now, after the toggle.
        assertNull(activity.pagerAdapter.fragmentRefs.get(2));
        // Moving to page 2 without animation creates that page, which must pick up the hidden
        // state.
        activity.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(activity, 2));

        // The hidden state survives recreation, and one more toggle on the new activity shows the
        // captions again.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(activity, activity.pager.getCurrentItem()));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, activity.pager.getCurrentItem()));
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() {
        Gallery139825_Content activity = build(1).get();
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Long-presses the photo view on page 1; wallpaper is group 1 and share is group 3.
        page(activity, 1).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, share.getGroupId());

        assertTrue(activity.onContextItemSelected(share));
        assertEquals(Intent.ACTION_SEND, DashboardTest.startedChooser(activity, "Share using").getAction());

        // Choosing wallpaper without the storage permission asks for WRITE_EXTERNAL_STORAGE.
        assertTrue(activity.onContextItemSelected(wallpaper));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void upArrowClosesTheViewer() {
        Gallery139825_Content activity = build(0).get();
        // The home (up) item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
