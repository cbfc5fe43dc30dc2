/*
 * Robolectric tests of the image picker and preview screens. A stub ContentProvider registered
 * under the MediaStore authority hands back one fixed MatrixCursor, so ImageShowActivity sees
 * exactly the rows the test adds. The grid is then driven by clicks, and the activity's result is
 * read from its shadow. The preview test writes a real PNG into the cache directory, launches
 * PreviewActivity with path and index extras, and checks that delete sends both back.
 */
package com.galtenor.kxqp.gs.photo_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.galtenor.kxqp.gs.bean.ImageInformation;
import com.mibelor.vphone.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The photo picker: images grouped by folder, a pick returns the image; the preview's delete returns path and index. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The media store as the picker queries it: name, path, size, width, height, type, date. */
    public static class Media extends ContentProvider {
        /**
         * This single static cursor answers every query for as long as the class is loaded.
         * Nothing here ever clears its rows, so rows added by one test remain for any later query.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED});

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection, arguments and sort order are all ignored and the same cursor is
         * returned. Dropping the gif and ordering the images therefore falls to the picker itself.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return ROWS; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void imagesAreGroupedByFolderAndAPickReturnsTheImage() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Giving the ProviderInfo the MediaStore authority routes the picker's media queries to
        // Media.
        Robolectric.buildContentProvider(Media.class).create(info);
        // DATE_ADDED is 200, 150 and 100, so new.jpg is the newest. DCIM holds two files and
        // Pictures holds one.
        Media.ROWS.addRow(new Object[]{"new.jpg", "/sdcard/DCIM/new.jpg", 10L, 4, 4, "image/jpeg", 200L});
        Media.ROWS.addRow(new Object[]{"anim.gif", "/sdcard/DCIM/anim.gif", 10L, 4, 4, "image/gif", 150L});
        Media.ROWS.addRow(new Object[]{"shot.png", "/sdcard/Pictures/shot.png", 10L, 4, 4, "image/png", 100L});

        // Images load asynchronously. The loop below waits up to 100 rounds of a 20 ms sleep plus
        // main-looper idling, about 2 seconds, for the grid's adapter to be set.
        ImageShowActivity activity = Robolectric.buildActivity(ImageShowActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_image_show);
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // all images first, then one folder per directory; the gif is left out; the camera tile leads the grid
        assertEquals(3, ImageManager.getInstance().getFolders().size());
        // Three folders are all images, DCIM and Pictures. DCIM still counts because new.jpg
        // remains once the gif is dropped. The grid's three items are the camera tile plus the two
        // remaining images.
        assertEquals(3, grid.getAdapter().getCount());
        // The folder label formats user_all_images with 2, the number of images left after the gif
        // is dropped.
        assertEquals(activity.getString(R.string.user_all_images, 2),
                ((TextView) activity.findViewById(R.id.tv_folder_select)).getText().toString());

        // Position 0 is the camera tile, so position 1 is the first image. The result asserted
        // below is new.jpg, the image with the highest DATE_ADDED (200).
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_icon).performClick();
        assertTrue(activity.isFinishing());
        // The result code is 1, not RESULT_OK (-1). The image comes back as a Serializable
        // ImageInformation stored under "image" inside a bundle extra that is also named "image".
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        ImageInformation image = (ImageInformation) result.getBundleExtra("image").getSerializable("image");
        assertEquals("/sdcard/DCIM/new.jpg", image.path);
    }

    @Test
    public void previewDeleteReturnsPathAndIndex() throws Exception {
        // A real, decodable 8×6 PNG is written so that the preview has an actual file at
        // imagePath.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("imagePath", file.getPath()).putExtra("index", 2);
        Activity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        activity.findViewById(R.id.delete).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(file.getPath(), result.getStringExtra("imagePath"));
        // The -1 default makes a missing index extra fail the check, instead of passing as the
        // expected 2.
        assertEquals(2, result.getIntExtra("index", -1));
    }
}
