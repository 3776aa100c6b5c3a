/*
 * Shows packaged photo assets in a swipeable pager, one page per entry of a string-array resource,
 * and offers caption toggling, sharing and setting a photo as wallpaper. A single captionState
 * flag survives recreation, seeds each new page fragment and is pushed to live fragments through
 * the adapter's weak references and the page-change callbacks. Wallpaper requests pass a storage
 * permission check, then either stream the asset into WallpaperManager or copy it to public
 * Pictures storage, register it in MediaStore and open an attach-data chooser. Sharing copies the
 * asset to private storage and sends a FileProvider URI.
 */
package com.mivorio.dev680484.app773268;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery139825_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;

    /**
     * Static, so every instance of this activity shares one manager; checkAds passes it this
     * activity and a fixed string.
     */
    private static MivorioActivity.AdManager adManager = new MivorioActivity.AdManager();

    /**
     * Created in onCreate; the menu, context-menu and page callbacks all assume onCreate has
     * already run.
     */
    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager pager;

    int selectedIndex = -1;

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    /**
     * Evaluated once when the activity object is built; it hides the wallpaper menu entries and
     * makes setWallpaper and setWallpaperViaChooser do nothing when false.
     */
    private boolean wallpaperSupported = !DeviceFeatures.isWallpaperDisabled();

    /**
     * Both flags stay true here; captionsEnabled also gives captionState its value on a fresh
     * start.
     */
    private boolean shareEnabled = true;

    private boolean captionsEnabled = true;

    /**
     * Stored by requestStoragePermission before the rationale dialog opens, because the dialog's
     * click listener reads it later to issue the request.
     */
    private int permissionRequestCode;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * lives exactly as long as the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Set just before a direct WallpaperManager write, so only a wallpaper change started here
     * produces the success toast; cleared on failure or once the toast is shown.
     */
    private boolean wallpaperPending = false;

    /**
     * One caption visibility shared by all pages; saved and restored under the "CaptionState" key.
     */
    private boolean captionState = captionsEnabled;

    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Any wallpaper change broadcast that arrives while a direct set is pending counts as
            // success; clearing the flag limits it to one toast.
            if (Gallery139825_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                Gallery139825_Content.this.wallpaperPending = false;
            }
        }
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery139825_activity_title);
    }

    @Override
    protected final boolean checkAds() {
        return adManager.check(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeStyle() {
        // Swaps each unpinned detail style for its pinned twin, for example
        // DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other style
        // passes through unchanged.
        int style = super.getThemeStyle();
        // Use the "pinned" variant of the detail style
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }

        else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }
        return style;
    }

    @Override
    public final void onContentReady() {
        super.onContentReady();

        // Load in-content ad
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                AdDefinitions.AdConfig.CONTENT);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the asset path for a page, e.g. an entry "a.jpg" at the index gives
     * "Gallery139825/gallery_0/a.jpg"; an out-of-range index or a blank entry gives "", which
     * every caller checks before opening the asset.
     */
    private String getPhotoPath(final int index) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery139825_photo_files);
        if ((index >= 0) && (index < photoFiles.length)
                && !"".equals(photoFiles[index])) {
            return "Gallery139825/gallery_0/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * Obtained in onCreate and handed to every fragment that the adapter creates in getItem.
     */
    private ImageLoader imageLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();

        // A restored activity keeps the user's last caption choice (default true); a fresh start
        // uses captionsEnabled.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }

        // Assigned before the adapter is attached, so fragments built by getItem receive the
        // loader.
        imageLoader = ImageLoader.getInstance(this);

        final IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16 dp into pixels for the gap between pages; at a density of 2.0 that is 32 px.
        final int photoMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics());

        pager.setPageMargin(photoMargin);
        pager.setAdapter(pagerAdapter);

        // The activity itself receives page events so it can keep caption visibility in step while
        // the user swipes.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            final Bundle extras = getIntent().getExtras();
            // -1 means no starting page was requested, and the pager then stays on its default
            // first page.
            int startingPosition = -1;
            if (extras != null) {
                startingPosition = extras.getInt("index_position", -1);
            }
            if (startingPosition != -1) {
                // false jumps straight to the page with no scroll animation.
                pager.setCurrentItem(startingPosition, false);
            }
        }

        // Load in-content ad
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                AdDefinitions.AdConfig.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Removes the entries the activity has disabled; the menu resource itself always declares
        // them.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share entry is added in code and pinned to the action bar with an icon, so it is
        // only present while sharing is enabled.
        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.set_as_wallpaper:
            // Wallpaper goes through the permission check first because the chooser path writes a
            // copy into public external storage.
            requestStoragePermission();
            return true;
        case R.id.share:
            final Intent shareChooser = createShareChooser(pager.getCurrentItem());
            if (shareChooser != null) {
                startActivity(shareChooser);
            }
            return true;
        case R.id.captions:
            // Flips the shared flag, animates the change on the current page and updates every
            // other live fragment without animation; pages with no live fragment pick up the new
            // value when getItem rebuilds them.
            captionState = !captionState;
            final int position = pager.getCurrentItem();
            updateFragmentState(position, captionState, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment cached = null;
                // A missing entry or a reference already cleared by destroyItem yields null, and
                // that page is skipped.
                final WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                if (fragmentRef != null) {
                    cached = fragmentRef.get();
                }
                final PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                if ((i != position) && (fragment != null)) {
                    fragment.setCaptionVisible(captionState, false);
                }
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every item gets id 0, so onContextItemSelected tells them apart by group: 1 is wallpaper
        // and 3 is share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int itemPosition = pager.getCurrentItem();
        if (itemPosition != -1) {
            // Group 2 is consumed without any action; unknown groups go to the superclass.
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperSupported) {
                    requestStoragePermission();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(itemPosition);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    private Uri saveWallpaperFile(int pageIndex, boolean wallpaper) {
        String path = getPhotoPath(pageIndex);
        if (path != "") {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (wallpaper) {
                    if ((fileName != null) && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if ((fileName == null) || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }
                File dir;
                // getExternalStoragePublicDirectory exists only from API 8, so older devices build
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Motocross Wallpapers");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motocross Wallpapers");
                }
                if (!dir.exists()) {
                    // Creates the folder and any missing parents the first time a copy is saved.
                    dir.mkdirs();
                }
                String targetPath = dir.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = uniqueFileUri(targetPath, fileName, fileExtension);
                }
                Uri targetUri = null;
                File file = null;
                if (targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if (targetUri != null) {
                        file = new File(targetUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // openFd throws an IOException for an asset stored compressed in the
                        // package, and that failure takes the catch path below.
                        copyAssetToFile(getResources().getAssets().openFd(path), file);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException ie) {
                        ie.printStackTrace();
                        // No partial copy is left for findOrInsertMediaUri to offer.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return targetUri;
            }
        }
        return null;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
     * its content Uri, e.g. row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended. When no row
     * exists and the file is on disk, it inserts a row holding only the path; a missing file gives
     * null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * Copies the asset through buffered streams with an 8 KB buffer, rethrowing any IOException
     * after logging it; the finally block attempts to close the input first and then the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int len;
            // read returns -1 only at end of stream, so every chunk up to the end is written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ie) {
            ie.printStackTrace();
            throw ie;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
                throw ie;
            }
        }
    }

    /**
     * On devices older than API 9 with no chooser fallback, it streams the asset straight into
     * WallpaperManager and relies on the broadcast receiver for the success toast. Everywhere else
     * it takes the chooser route.
     */
    private void setWallpaper(final int pageIndex) {
        if (wallpaperSupported) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                    && !WallpaperFallback.hasChooser()) {
                final String path = getPhotoPath(pageIndex);
                if (path != "") {
                    try {
                        // Set before setStream, so the change broadcast the write causes finds the
                        // flag already raised.
                        wallpaperPending = true;
                        final InputStream is = getResources().getAssets()
                                .open(path);
                        WallpaperManager.getInstance(Gallery139825_Content.this)
                                .setStream(is);
                        is.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperViaChooser(pageIndex);
            }
        }
    }

    private void setWallpaperViaChooser(final int pageIndex) {
        if (wallpaperSupported) {
            final String photoPath = getPhotoPath(pageIndex);
            if (photoPath != "") {
                Uri targetUri = saveWallpaperFile(pageIndex, wallpaperSupported);
                Uri dataUri = findOrInsertMediaUri(this, new File(targetUri.getPath()));
                if (dataUri != null) {
                    final Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(dataUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooserIntent = Intent.createChooser(setAsIntent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added so the chosen app starts in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.open(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        final InputStream is = getResources().getAssets().open(photoPath);
                                        WallpaperManager.getInstance(Gallery139825_Content.this).setStream(is);
                                        is.close();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            ++counter;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedState) {
        if (savedState != null) {
            // Missing key defaults to true, the same as in onCreate.
            captionState = savedState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the photo-files array and records a weak
     * reference per position, so the activity can reach live fragments without keeping destroyed
     * ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; entries are never removed, only cleared, so lookups can return a
         * reference whose target is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(final ViewGroup container,
                final int position, final Object object) {
            super.destroyItem(container, position, object);

            final WeakReference<Fragment> fragmentRef = fragmentRefs
                    .get(position);
            if (fragmentRef != null) {
                // Clearing the reference makes the caption loop in onOptionsItemSelected skip this
                // page until it is instantiated again.
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // Read from resources on every call, so the page count always matches the array
            // length.
            final String[] photoFiles = getResources().getStringArray(R.array.Gallery139825_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(final int position) {
            // Builds the fragment from the same position in three parallel arrays; the title and
            // caption arrays need at least as many entries as the files array, or indexing throws.
            // The current captionState is passed in, so a rebuilt page matches the latest toggle.
            Fragment fragment = null;

            final Resources res = getResources();
            if (res != null) {
                final String[] photoFiles = res
                        .getStringArray(R.array.Gallery139825_photo_files);
                final String[] photoTitles = res
                        .getStringArray(R.array.Gallery139825_photo_titles);
                final String[] photoCaptions = res
                        .getStringArray(R.array.Gallery139825_photo_captions);

                if ((photoFiles != null) && (photoTitles != null)
                        && (photoCaptions != null)) {
                    fragment = PhotoViewerFragment.newInstance(
                            "Gallery139825/gallery_0/" + photoFiles[position], photoTitles[position],
                            photoCaptions[position], captionState, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container,
                final int position) {
            // The superclass returns the fragment it already holds for this position or creates
            // one through getItem; the cast requires every page to be a PhotoViewerFragment.
            final PhotoViewerFragment fragment = (PhotoViewerFragment) super
                    .instantiateItem(container, position);

            if (fragment != null) {
                // Any older reference for this position is cleared and replaced, so the map only
                // points at the newest fragment.
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRef = new WeakReference<Fragment>(fragment);
                fragmentRefs.put(position, fragmentRef);
            }

            return fragment;
        }
    }

    /**
     * Positions outside 0 to getCount()-1 are ignored, which covers position+1 on the last page
     * during a scroll. instantiateItem returns the fragment already held for the position, or
     * creates one through getItem.
     */
    private void updateFragmentState(int position, boolean captionState, boolean animate) {
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(captionState, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one after it can both be on screen, so both
        // are given the current caption state without animation.
        updateFragmentState(position, captionState, false);
        updateFragmentState(position + 1, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Re-applies the state when a page settles, covering pages reached without a scroll
        // callback, such as through setCurrentItem.
        updateFragmentState(position, captionState, false);
    }

    /**
     * Identifies this activity's storage permission request in onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 2;

    private void showConfirmDialog(final String message, final DialogInterface.OnClickListener listener) {
        // The same listener serves both buttons, so it must check which button was pressed.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Requests the {@code WRITE_EXTERNAL_STORAGE} permission and sets the wallpaper once it is granted.
     */
    private void requestStoragePermission() {
        permissionRequestCode = STORAGE_PERMISSION_REQUEST;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain the request first; the permission is asked for once the user confirms.
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The result will be received in onRequestPermissionsResult().
                            ActivityCompat.requestPermissions(Gallery139825_Content.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                        }
                    }
                });
            } else {
                // The result will be received in onRequestPermissionsResult().
                ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, STORAGE_PERMISSION_REQUEST);
            }
        } else {
            // Permission is already held, so the current page is set as wallpaper immediately.
            int position = pager.getCurrentItem();
            setWallpaper(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are handed to the superclass.
        if (requestCode != STORAGE_PERMISSION_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // An interrupted request delivers empty arrays and a denial delivers a denied result;
            // both are ignored, and only a grant sets the wallpaper.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                setWallpaper(pager.getCurrentItem());
            }
        }
    }

    /**
     * Copies the page's asset into the app's private files directory under a millisecond-timestamp
     * name that keeps the asset's extension, e.g. "<millis>.png". It then returns an ACTION_SEND
     * intent carrying a FileProvider Uri with authority "<package>.provider" and a read grant. It
     * returns null when sharing is disabled, when the page has no asset or when any step throws.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String path = getPhotoPath(position);
            if (path != "") {
                String extension = path.substring(path.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                try {
                    InputStream inputStream = getAssets().open(path);
                    byte[] buf = new byte[1024];
                    FileOutputStream outputStream = new FileOutputStream(file);
                    int len = 0;
                    // The loop stops as soon as read returns 0 or -1.
                    while ((len = inputStream.read(buf, 0, buf.length)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.close();
                    inputStream.close();
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null) {
                // Wrapping the intent in a chooser lets the user pick the app to share with each
                // time.
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

}
