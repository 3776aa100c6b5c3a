/*
 * Shows a grid of photo thumbnails packaged as app assets, and lets the user open a photo, set it
 * as wallpaper or share it through a long-press context menu. The adapter reads file names from a
 * string-array resource, builds asset paths from them and asks the image loader for drawables.
 * Clicks come back through ItemClickListener to onPhotoClick, and menu choices arrive in
 * onContextItemSelected. For wallpaper, the position is kept in pendingItemId while the storage
 * permission is requested, then setAsWallpaper either streams the asset to WallpaperManager or
 * copies it to public storage and offers a chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast when wallpaperInProgress is set.
 */
package com.mivorio.dev680484.app773268;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity passes itself to the adapter as the ItemClickListener, so taps on thumbnails end up
 * in onPhotoClick below.
 */
public class Gallery139825 extends MivorioActivity implements ItemClickListener {

    /**
     * -1 means not yet read; onCreate asks MenuActionHandler for the value only while it is still
     * -1.
     */
    int startIndex = -1;

    private int selectedPosition = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call, and cleared on IOException
     * or when the wallpaper-changed broadcast arrives. The receiver shows its toast only while
     * this is true, so wallpaper changes from elsewhere pass silently.
     */
    private boolean wallpaperInProgress = false;
    /**
     * Created together with the activity so that the same instance registered in onCreate can be
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Both values are computed from the display size in onCreate; columnWidth also becomes the
     * thumbnail size given to the adapter.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * Read by the switch in onCreate: 0 gives a linear list, 1 a grid with spacing decoration, and
     * any other value falls back to a linear list.
     */
    private int layoutType = 1; // 1 == Grid View

    /**
     * The permission request is asynchronous, so the request code and the chosen item id (the
     * adapter position) are kept here until the dialog listener or onRequestPermissionsResult
     * needs them.
     */
    int pendingRequestCode;
    private int pendingItemId;

    /**
     * Static so the static nested ThumbnailHolder can read them when it decides which context menu
     * entries to offer. wallpaperEnabled is fixed once, when the class loads, from DeviceFeatures.
     */
    private static boolean wallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    // Ad manager shared by all instances of this activity
    private static MivorioActivity.AdManager mAdManager = new MivorioActivity.AdManager();

    /**
     * This adapter simply takes strings locally packaged with the app.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {

        private static final String galleryDirectory = "Gallery139825";
        private static final String galleryID = "gallery_0";

        /**
         * ViewHolder, used to access information about each element in the list.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Stays null if the entry layout has no thumbnail view; the constructor and
             * onBindViewHolder both check for that.
             */
            ImageView thumbnail = null;
            private ItemClickListener listener = null;

            /**
             * Clicks are always wired up, but the context menu listener is set only when wallpaper
             * or share is enabled, so with both turned off a long-press brings up no menu from
             * this holder.
             */
            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Look for various views within the itemView
                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Width and height are both thumbSize, giving square cells as wide as one grid
                    // column.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (null != this.listener) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is
                    // being laid out; that value is passed on unchanged to onPhotoClick.
                    int position = getAdapterPosition();
                    this.listener.onPhotoClick(position);

                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes the menu item id and the group id names the action (1
                // wallpaper, 3 share), which is how onContextItemSelected learns both the photo
                // and the choice from one MenuItem.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }

        /**
         * ImageLoader used to lazy-load the image files.
         */
        private ImageLoader imageLoader = null;

        private final LayoutInflater inflater;

        Resources resources;

        // Integer resource ID to point to a string-array in the app's resources that should contain names to each of the photos
        int arrayResId = R.array.Gallery139825_photo_index_files;

        // The names of the files to show, this must match index of gallery
        String photoFiles[];

        // Set size for each item
        private int thumbSize;

        private ItemClickListener listener;

        /**
         * Establish the adapter using the array of files in the specified array resource.
         *
         * @param context Context this adapter is to be used
         * @param thumbSize Integer of thumbnail size
         */
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
            super();

            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            // getItemCount uses this index array, while getPhotoPath reads a second array
            // (photo_files) with the same position, so the two arrays must line up entry for
            // entry.
            photoFiles = resources.getStringArray(arrayResId);

            this.thumbSize = thumbSize;

            this.listener = listener;
        }

        @Override
        public int getItemCount() {

            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ThumbnailHolder h = (ThumbnailHolder) holder;

            if (h != null) {
                if (h.thumbnail != null) {
                    // For an entry "a.jpg" the path is "Gallery139825/gallery_0/a.jpg", an asset
                    // path relative to the APK's assets folder.
                    String path = galleryDirectory + "/" + galleryID + "/" + photoFiles[position];

                    ImageLoadTask loadTask = new ImageLoadTask(h.thumbnail, path);
                    // The tag records which path this view is waiting for. When loadDrawable
                    // already has the drawable, it is shown at once and the tag is cleared,
                    // because nothing is pending any more.
                    h.thumbnail.setTag(path);
                    BitmapDrawable d = imageLoader.loadDrawable(path, loadTask);
                    if (d != null) {
                        h.thumbnail.setImageDrawable(d);
                        h.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(v, thumbSize, this.listener);
        }
    }

    /**
     * Copy the built-in wallpaper to an external file and return the uri for that file.
     */
    private Uri saveWallpaperFile(int photoIndex, boolean wallpaper) {

        File targetFile = null;

        String path = getPhotoPath(photoIndex);
        if (path != "") {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension is taken from the last dot, so "bike.jpg" gives ".jpg".
                String filenameExt = filename.substring(filename.lastIndexOf("."));

                // For wallpaper copies the base name is replaced by "wallpaper" and the extension
                // kept, so "bike.jpg" is saved as wallpaper.jpg, or wallpaper1.jpg and so on if
                // that name is taken.
                if (wallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        filenameExt = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        filenameExt = ".jpg";
                    }
                }
                else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        filenameExt = ".jpg";
                    }
                }

                File targetRoot;
                // getExternalStoragePublicDirectory exists only from API 8 (Froyo); older versions
                // build the Pictures folder from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Motocross Wallpapers");
                }
                else {
                    targetRoot = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motocross Wallpapers");
                }

                //noinspection ResultOfMethodCallIgnored
                if (!targetRoot.exists()) {
                    targetRoot.mkdirs();
                }

                String targetPath = targetRoot.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = uniqueFileUri(targetPath, filename, filenameExt);
                }

                Uri targetUri = null;
                if (targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK. Otherwise
                        // it throws an IOException, which is logged and shown here, and no partial
                        // copy is left for findMediaUri to offer.
                        copyAssetToFile(getResources().getAssets().openFd(path), targetFile);
                        // Asks the media scanner to index the new file so that it can show up in
                        // the MediaStore images table.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return targetUri;
            }
        }

        return null;
    }

    /**
     * Returns the MediaStore content Uri for an image file. It looks up the row whose DATA column
     * equals the absolute path; for row id 42 the result is EXTERNAL_CONTENT_URI/42. When there is
     * no row yet, which can happen if the scan requested after the copy has not finished, it
     * inserts one holding only the path, provided the file exists. Otherwise it returns null.
     */
    private static Uri findMediaUri(Context context, File file) {

        String filePath = file.getAbsolutePath();

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath },
                null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            // The cursor is closed on both branches before returning, so it is released whether or
            // not a row was found.
            cursor.close();
            return baseUri;
        }
        else {
            if (cursor != null) {
                cursor.close();
            }

            if (file.exists()) {
                ContentValues value = new ContentValues();
                value.put(MediaStore.Images.Media.DATA, filePath);

                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
            }
        }

        return null;
    }

    private static String uniqueFileUri(String path, String filename, String filenameExt) {

        String suffixedName = filename + filenameExt;

        File outputFile = new File(path, suffixedName);

        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            suffixedName = filename + suffix + filenameExt;
            outputFile = new File(path, suffixedName);
        }

        return "file://" + path + File.separator + suffixedName;
    }

    /**
     * Streams the asset into the file through an 8 KiB buffer until read returns -1. Errors are
     * printed and rethrown so the caller can delete the partial file and show a toast. The finally
     * block closes both streams in every case.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File targetFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {

            byte[] buffer = new byte[8 * 1024];

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead;

            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }

        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Maps a position to a full asset path using the photo_files array. An empty entry yields "",
     * which callers treat as "no photo here". The position must be inside the array, which is why
     * onContextItemSelected keeps NO_POSITION away from this method.
     */
    private String getPhotoPath(int position) {

        String result = "";

        Resources resources = getResources();
        String[] allFiles = resources.getStringArray(R.array.Gallery139825_photo_files);

        if (!"".equals(allFiles[position])) {
            result = "Gallery139825/" + "gallery_0" + "/" + allFiles[position];
        }

        return result;
    }

    /**
     * Chooses between two routes. Below API 9 (Gingerbread), when WallpaperFallback reports no
     * chooser, the asset is streamed straight into WallpaperManager; in every other case the
     * chooser route is used.
     */
    private void setAsWallpaper(int position) {

        if (wallpaperEnabled == false) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && WallpaperFallback.hasChooser() == false) {
            // Fall back to default implementation
            String path = getPhotoPath(position);
            if (path != "") {
                try {
                    // The flag is raised before setStream so the wallpaper-changed broadcast that
                    // follows finds it set and shows the success toast.
                    wallpaperInProgress = true;
                    InputStream stream = getResources().getAssets().open(path);
                    WallpaperManager.getInstance(this).setStream(stream);
                    stream.close();

                } catch (IOException e) {
                    wallpaperInProgress = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            openSetAsChooser(position);
        }
    }

    /**
     * Copies the photo to public storage, resolves it to a MediaStore content Uri, and offers an
     * ACTION_ATTACH_DATA chooser so another app can set it. If no activity can take the chooser,
     * WallpaperFallback is used when available, and otherwise the asset is streamed to
     * WallpaperManager directly.
     */
    private void openSetAsChooser(int position) {

        if (wallpaperEnabled == false) {
            return;
        }

        String path = getPhotoPath(position);
        if (path != "") {
            // running on a more recent version of Android, so use Intent to set wallpaper
            Uri fileUri = saveWallpaperFile(position, wallpaperEnabled);

            Uri mediaUri = findMediaUri(this, new File(fileUri.getPath()));
            // When no media Uri can be found or created, the method ends here without telling the
            // user.
            if (mediaUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The read and write grants let the receiving app open the content Uri even if it
                // holds no storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                // NEW_TASK starts the chooser as a separate task instead of inside this activity's
                // task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooser);
                }
                catch (ActivityNotFoundException e) {
                    if (WallpaperFallback.isAvailable()) {

                        WallpaperFallback.open(this);
                    }
                    else {
                        try {
                            if (path != "") {
                                try {
                                    wallpaperInProgress = true;
                                    InputStream stream = getResources().getAssets().open(path);
                                    WallpaperManager.getInstance(this).setStream(stream);
                                    stream.close();

                                } catch (IOException e2) {
                                    wallpaperInProgress = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe3) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPhotoClick(int position) {
        try {
            // The content screen is looked up by name at run time; if that class is missing, the
            // ClassNotFoundException is swallowed and the click does nothing.
            Class<?> cls = Class.forName("com.mivorio.dev680484.app773268.Gallery139825_Content");

            Intent intent = new Intent(this, cls);
            // CLEAR_TOP means that if the content activity is already in the task, the activities
            // above it are closed instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content screen receives the clicked adapter position under "index_position".
            intent.putExtra("index_position", position);

            Navigator.start(this, intent);
        }
        catch (ClassNotFoundException e) {
            // Content activity not available; nothing to open
        }

    }

    /**
     * ACTION_WALLPAPER_CHANGED fires for any wallpaper change. The chooser route never raises
     * wallpaperInProgress, so a toast appears only after this screen's own direct setStream calls.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperInProgress = false;
            }
        }
    }

    @Override
    protected boolean isRootActivity() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {

        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery139825_activity_title);
    }

    @Override
    protected boolean checkAds() {

        return mAdManager.check(this, "none");
    }

    Gallery139825.PhotoAdapter adapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Each MenuItem carries the photo's adapter position as its item id and the action as its
        // group id, both set by ThumbnailHolder.onCreateContextMenu.
        boolean consumeEvent = false;

        int selectedItemId = item.getItemId();

        String photoPath = null;

        // Item ids carry the adapter position. NO_POSITION is not one of this screen's photos and
        // goes to the superclass.
        if (selectedItemId != RecyclerView.NO_POSITION) {
            consumeEvent = true;

            int groupId = item.getGroupId();

            switch(groupId) {
                case 1: // photo_context_menu_wallpaper

                    if (wallpaperEnabled) {

                        // Code 2 is the only request code onRequestPermissionsResult handles
                        // itself; results for any other code go to the superclass.
                        pendingRequestCode = 2;
                        pendingItemId = selectedItemId;

                        // Check whether the permission is already available.
                        if (ContextCompat.checkSelfPermission(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // If the permission is missing, check whether an additional rationale should be provided to the user.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String alertMsg = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The same listener serves both dialog buttons. Only the
                                        // positive button goes on to request the permission.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery139825.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                        }
                                    }
                                };

                                // Both buttons share okClick, so cancel just closes the dialog:
                                // pendingItemId is kept but no permission is requested and no
                                // wallpaper is set.
                                new AlertDialog.Builder(this).setMessage(alertMsg).setPositiveButton(android.R.string.ok, okClick).setNegativeButton(android.R.string.cancel, okClick).create().show();

                            } else {
                                // Otherwise, request the permission directly.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        else {
                            setAsWallpaper(pendingItemId);
                        }
                    }

                    break;
                // ThumbnailHolder adds only groups 1 and 3, and group 2 is consumed without any
                // action.
                case 2: // no action

                    break;

                case 3: // photo_context_menu_share

                    if (shareEnabled) {

                        Intent shareIntent = null;

                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        // The MIME type is always image/jpeg, whatever the file's extension.
                        intent.setType("image/jpeg");

                        // Sharing needs no copy or storage permission: the asset path is appended
                        // to the app's FileAssetProvider authority, and that content Uri is handed
                        // over. An empty path means no chooser is started.
                        photoPath = getPhotoPath(selectedItemId);
                        if (photoPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev680484.app773268.provider.FileAssetProvider/" + photoPath));

                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    break;

                default:
                    // Other groups are passed to the superclass, whose result becomes the return
                    // value.
                    consumeEvent = super.onContextItemSelected(item);
                    break;
            }

        }
        else {
            consumeEvent = super.onContextItemSelected(item);
        }

        return consumeEvent;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void setupContentView() {

        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResults) {

        // Only the wallpaper request (code 2) is handled here; everything else goes to the
        // superclass.
        if (requestcode != 2) {
            super.onRequestPermissionsResult(requestcode, permissions, grantResults);
            return;
        }

        // Check whether the permission was granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pendingItemId);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else in setup; onDestroy unregisters the same receiver, so
        // each onCreate is paired with one unregister.
        this.registerReceiver(wallpaperReceiver, filter);

        if (startIndex == -1) {
            startIndex = MenuActionHandler.getStartIndex(this);
        }

        initActivity();

        recyclerView = findViewById(R.id.recycler);
        // Without a recycler view in the layout, the grid setup is skipped entirely, but the ad
        // below is still loaded.
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // A column is a third of the shorter display side, and spanCount rounds the fitting
            // count up. Then the width is divided evenly among the spans. For 1080x1920 this gives
            // 360 and 3 spans. For 1920x1080, 1920/360 = 5.33, so there are 6 spans of 1920/6 =
            // 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / columnWidth;
            // The comparison is true exactly when the width is not an exact multiple of
            // columnWidth, which is what adds the extra span.
            if ((double)spanCount < ((double)display.getWidth() / (double)columnWidth)) {
                spanCount = spanCount + 1;
            }

            columnWidth = display.getWidth() / spanCount;

            // Tells RecyclerView that adapter changes do not change its own size, so it can skip
            // some layout passes.
            recyclerView.setHasFixedSize(true);

            // Specify the layout type
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // columnWidth is the square thumbnail size, and the activity itself receives the photo
            // clicks.
            adapter = new Gallery139825.PhotoAdapter(this, columnWidth, this);

            // Item decoration settings
            if(layoutType == 1) {
                // Spacing is added only for the grid layout; the linear layouts get no decoration.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        // Uses the same layout and ad configuration that reloadAds uses when ads are refreshed.
        AdLoader.loadAd(this, layout, AdDefinitions.AdConfig.CONTENT);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager; // LinearLayoutManager

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void reloadAds() {
        super.reloadAds();
        // Repeats the content-ad load from onCreate after the superclass has done its own reload.
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdDefinitions.AdConfig.CONTENT);

    }

}
