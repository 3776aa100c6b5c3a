/*
 * Reaches the provider through the application's ContentResolver by its authority, so the
 * provider's manifest registration is exercised as well. read and asset are package-visible
 * helpers. Each one drains a stream completely and then closes it. The tests check the metadata
 * row and byte-for-byte reads through both descriptor routes. They also check the reply for a
 * missing asset and confirm that insert, update and delete leave the photo as it was.
 */
package com.mivorio.dev680484.app773268;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider as another app reaches it, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The authority is followed by the asset path, for example Gallery139825/gallery_0/none.jpg.
     */
    private static final String BASE = "content://com.mivorio.dev680484.app773268.provider.FileAssetProvider/";
    private static final Uri PHOTO = Uri.parse(BASE + PhotoGridTest.PHOTO_1);

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies chunks of up to 4096 bytes until read returns -1 at the end of the stream; a
        // zero-length asset gives an empty array.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    @Test
    public void anotherAppReadsThePhoto() throws Exception {
        byte[] expected = asset(PhotoGridTest.PHOTO_1);
        // A null projection asks the provider for its default columns.
        Cursor cursor = resolver.query(PHOTO, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // DISPLAY_NAME is the last segment of the path.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // SIZE equals the number of bytes in the asset.
        assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        // DATA also holds the bare file name, not a full path.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        assertEquals("image/jpeg", resolver.getType(PHOTO));

        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(PHOTO, "r");
        assertArrayEquals(expected, read(fd.createInputStream()));
        fd = resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null);
        assertArrayEquals(expected, read(fd.createInputStream()));
    }

    @Test
    public void aMissingAssetIsReportedWithItsUri() {
        Uri missing = Uri.parse(BASE + "Gallery139825/gallery_0/none.jpg");
        Cursor cursor = resolver.query(missing, null, null, null, null);
        // A missing asset still gives a row, but with 3 columns and no SIZE.
        assertEquals(3, cursor.getColumnCount());
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        assertTrue(cursor.moveToFirst());
        assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message carries the full uri that was asked for.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void writesChangeNothing() throws Exception {
        ContentValues values = new ContentValues();
        values.put(OpenableColumns.DISPLAY_NAME, "other.jpg");
        // insert returns null, and update and delete each report 0 rows.
        assertNull(resolver.insert(PHOTO, values));
        assertEquals(0, resolver.update(PHOTO, values, null, null));
        assertEquals(0, resolver.delete(PHOTO, null, null));
        Cursor cursor = resolver.query(PHOTO, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The first column still reads the original name after the writes.
        assertEquals("photo_1.jpg", cursor.getString(0));
        // The bytes still match the asset exactly.
        assertArrayEquals(asset(PhotoGridTest.PHOTO_1), read(resolver.openInputStream(PHOTO)));
    }
}
