/*
 * Runs every test twice, once from the grid and once from the viewer, and each time acts on the
 * second photo. start() registers LegacyMediaStore under the MediaStore authority before opening
 * the screen, so the app's media queries and inserts reach that list. askForWallpaper uses the
 * grid's long-press menu or the viewer's menu item. answer delivers a permission result with
 * request code 2, first granting the permission in the shadow app when the result is granted. The
 * tests cover the grant path with copy and Set as chooser, the rationale dialog, a denial, and
 * setting the wallpaper directly when no Set as app exists.
 */
package com.mivorio.dev680484.app773268;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set as wallpaper, the second photo, from the grid's long-press menu and from the viewer's menu. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The storage permission that every path requests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row's single string goes to the constructor and also names the run.
        return Arrays.asList(new Object[][] {{"grid"}, {"viewer"}});
    }

    /**
     * The media store as an app on legacy storage (targetSdk 28) sees it: rows keyed by their file
     * path. Robolectric's own fake refuses a path, as Android does under scoped storage.
     */
    public static final class LegacyMediaStore extends ContentProvider {
        /**
         * Entry i is the row whose _ID is i + 1.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI and selection and matches args[0] as an exact path, so args must
            // hold at least one element; the cursor has one _ID column and at most one row.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            if (paths.contains(args[0])) {
                // The id is the index plus one; for example, a path added first gets _ID 1.
                cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new id is the list size after the add; for example, a second insert returns the
            // URI ending in /2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final boolean grid;
    private Activity activity;
    private LegacyMediaStore media;

    public WallpaperTest(String screen) {
        // True for the "grid" run and false for "viewer".
        grid = screen.equals("grid");
    }

    private void start() {
        // Registering under MediaStore.AUTHORITY routes the app's media store calls to this fake.
        media = Robolectric.buildContentProvider(LegacyMediaStore.class).create(MediaStore.AUTHORITY).get();
        if (grid) {
            activity = Robolectric.setupActivity(Gallery139825.class);
        } else {
            // The viewer opens at index 1, the same photo that the grid's second cell holds.
            activity = PhotoViewerTest.build(1).get();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void askForWallpaper() {
        if (grid) {
            ContextMenuBuilder menu = new ContextMenuBuilder(activity);
            ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).createContextMenu(menu);
            // The first context-menu item is wallpaper.
            activity.onContextItemSelected(menu.getItem(0));
        } else {
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
    }

    private void answer(int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow first keeps permission checks consistent with the result
            // being delivered.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // Request code 2 must match the one that assertAskedForStorage checks.
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {result});
    }

    /** The permission request, and nothing else, has started. */
    private void assertAskedForStorage() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request as a started activity; the null that follows
        // shows nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static File saved(String name) {
        // Copies are saved under a subfolder of the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Motocross Wallpapers/" + name);
    }

    @Test
    public void aGrantedRequestCopiesThePhotoAndOffersItToSetAsApps() throws Exception {
        start();
        // The first copy's row is in the media store already; the second is inserted.
        media.paths.add(saved("wallpaper.jpg").getAbsolutePath());
        askForWallpaper();
        assertAskedForStorage();

        answer(PackageManager.PERMISSION_GRANTED);
        Intent setAs = DashboardTest.startedChooser(activity, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The id is 1 because the saved path was already the first row, so the app found it
        // instead of inserting a new one.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), setAs.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masks the intent flags down to the two grants and requires both to be set.
        assertEquals(grants, setAs.getFlags() & grants);
        // The saved copy holds exactly the bytes of photo_2.
        assertArrayEquals(FileAssetProviderTest.asset("Gallery139825/gallery_0/photo_2.jpg"),
                FileAssetProviderTest.read(new FileInputStream(saved("wallpaper.jpg"))));

        // Now that it is granted, a second request goes straight on, to a new name.
        askForWallpaper();
        setAs = DashboardTest.startedChooser(activity, "Set as");
        // The second copy is named wallpaper1.jpg and is inserted as row 2.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), setAs.getData());
        assertEquals(saved("wallpaper1.jpg").getAbsolutePath(), media.paths.get(1));
        assertTrue(saved("wallpaper1.jpg").exists());
    }

    @Test
    public void theRationaleDialogAsksOnlyFromItsPositiveButton() {
        start();
        // With the rationale flag set, a dialog appears before any permission request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        askForWallpaper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        askForWallpaper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertAskedForStorage();
    }

    @Test
    public void aDenialChangesNothing() {
        start();
        askForWallpaper();
        assertAskedForStorage();
        answer(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(saved("wallpaper.jpg").exists());
        // A denial shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withNoSetAsAppThePhotoBecomesTheWallpaperDirectly() {
        start();
        // A wallpaper change that this screen did not start shows nothing.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With checkActivities on, starting an intent that no activity resolves throws; the
        // wallpaper bitmap then proves that the photo went to WallpaperManager instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        askForWallpaper();
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // After a wallpaper change that this screen started, the broadcast shows the "Wallpaper
        // set" toast.
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
