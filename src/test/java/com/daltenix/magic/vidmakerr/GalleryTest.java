/*
 * Robolectric tests for the photo-picking flow. The gallery lists folders from a test content
 * provider, lets the user pick up to the template's photo count, copies the picks into
 * tempImagesFolder and opens the order screen. The order screen lets items be dragged and writes
 * the final images for the preview. Photos are real JPEG files written near rootFolder and
 * registered in MediaStore.images, which the provider returns on every query. The two gallery
 * tests clear that list and call Host.freshStorage before writing their own photos.
 */
package com.daltenix.magic.vidmakerr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.main.VidMakerApp;
import app.ui.events.SwipeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Picking photos in the gallery and ordering them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class GalleryTest {

    /** The host's media store: rows (_data, date_added) of the images a test wrote, newest first. */
    public static class MediaStore extends ContentProvider {
        /**
         * Static, so anything added stays listed until a test clears it.
         */
        static final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "date_added"});
            // Iterates from the last added file so the newest comes first; ids are list indexes,
            // and date_added rises with the index, so the third file gets 1700000002.
            for (int i = images.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{i, images.get(i).getAbsolutePath(), 1700000000 + i});
            }
            // Projection, selection and order are ignored, so every query gets all rows.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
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

    /** Writes count real JPEG photos of distinct colours into a folder of the external storage. */
    static List<File> photos(String folder, int count, int colour) throws IOException {
        // Folders are created inside the parent of rootFolder.
        File dir = new File(VidMakerApp.rootFolder).getParentFile();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(new File(dir, folder), "photo" + i + ".jpg");
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            // Adding i * 0x30 to the colour makes each photo's pixels, and so its bytes, differ
            // from the others'.
            bitmap.eraseColor(colour + i * 0x30);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            files.add(file);
        }
        // Once registered here, the files are returned by the provider.
        MediaStore.images.addAll(files);
        return files;
    }

    static IVF_Act_Gallery openGallery(int count) {
        // Registers the test provider under the "media" authority before the activity starts, so
        // the gallery's queries reach MediaStore.images.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        Intent intent = new Intent().putExtra("ivf_pref_how_many", count);
        IVF_Act_Gallery gallery = Robolectric.buildActivity(IVF_Act_Gallery.class, intent).setup().get();
        // Ready once every folder has a grid cell and at least one folder exists; the result is
        // not asserted.
        Host.idleUntil(() -> gallery.folderGrid.getChildCount() == gallery.folders.size() && gallery.folders.size() > 0, 20);
        return gallery;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void assertSameFile(File expected, File actual) throws IOException {
        // Compares whole file contents, with the file name as the failure message.
        assertArrayEquals(actual.getName(), Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    static void tapImage(IVF_Act_Gallery gallery, int index) {
        // getChildAt only counts laid-out children, so the wait ensures the item exists before it
        // is tapped.
        Host.idleUntil(() -> gallery.imageGrid.getChildCount() > index, 5);
        gallery.imageGrid.getChildAt(index).performClick();
        Host.settle(100);
    }

    /** Gallery from template 1 (3 photos, overlay): folders, open, pick up to 3, remove, back, create. */
    @Test
    public void picksPhotosAndOpensTheOrderScreen() throws Exception {
        Host.server();
        Host.freshStorage();
        MediaStore.images.clear();
        // Camera gets 4 photos and Trips 3, which gives two folders.
        List<File> camera = photos("DCIM/Camera", 4, 0xFF2040A0);
        photos("Pictures/Trips", 3, 0xFFA04020);
        VidMakerApp.overlayImage = "http://api.example/media/overlay/ov_0.png";
        // Removed first, so the file's later presence shows it was freshly downloaded.
        new File(VidMakerApp.overlayImagesFolder, "ov_0.png").delete();
        IVF_Act_Gallery gallery = openGallery(3);

        assertEquals(2, gallery.folders.size());
        // Trips comes first because the provider returns the newest rows first and Trips was
        // written last.
        View trips = gallery.folderGrid.getChildAt(0);
        assertEquals("Trips", text(trips, R.id.ivf_adp_txt_fold_name));
        assertEquals("3 files in folder", text(trips, R.id.ivf_adp_txt_img_totl));
        assertEquals("3", gallery.allCountView.getText().toString());
        assertTrue("overlay downloaded", Host.idleUntil(() -> new File(VidMakerApp.overlayImagesFolder, "ov_0.png").length() > 0, 10));

        gallery.folderGrid.getChildAt(1).performClick();
        Host.settle(300);
        assertEquals("Camera", gallery.titleView.getText().toString());
        assertEquals(4, gallery.imageGrid.getAdapter().getCount());
        // Four taps against a maximum of 3: the fourth is refused with a toast, which leaves grid
        // item 3 unselected.
        for (int i = 0; i < 4; i++) {
            tapImage(gallery, i);
        }
        assertEquals("you have select maximum photos", ShadowToast.getTextOfLatestToast());
        assertEquals("3", gallery.selectedCountView.getText().toString());
        assertEquals(View.VISIBLE, gallery.imageGrid.getChildAt(2).findViewById(R.id.ivf_img_select).getVisibility());
        assertEquals(View.GONE, gallery.imageGrid.getChildAt(3).findViewById(R.id.ivf_img_select).getVisibility());

        Host.idleUntil(() -> gallery.selectedRecycler.getChildCount() == 3, 5);
        // Tapping the first picked thumbnail removes that pick, so the count drops to 2 and grid
        // item 0 loses both its select mark and its overlay.
        gallery.selectedRecycler.getChildAt(0).findViewById(R.id.ivf_gal_rec_img).performClick();
        Host.settle(300);
        assertEquals("2", gallery.selectedCountView.getText().toString());
        assertEquals(View.GONE, gallery.imageGrid.getChildAt(0).findViewById(R.id.ivf_img_select).getVisibility());
        assertEquals(View.GONE, gallery.imageGrid.getChildAt(0).findViewById(R.id.ivf_rel_sel_img_opl).getVisibility());
        // The folder shows its newest photo first: grid item 3 is photo0.
        tapImage(gallery, 3);
        Host.screenshot(gallery, new File("target/shots/gallery-folder.png"));

        // Back from a folder returns to the folder grid and its title.
        gallery.backButton.performClick();
        assertEquals(View.VISIBLE, gallery.folderGrid.getVisibility());
        assertEquals("Gallery", gallery.titleView.getText().toString());

        // Create copies the picks, in pick order, into tempImagesFolder as img00.jpg upward, and
        // starts the order screen with the same count.
        gallery.createButton.performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(IVF_Act_SwapImages.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("ivf_pref_how_many", 0));
        File temp = new File(VidMakerApp.tempImagesFolder);
        // Picks in order: photo2, photo1, photo0 (photo3 was removed).
        assertSameFile(camera.get(2), new File(temp, "img00.jpg"));
        assertSameFile(camera.get(1), new File(temp, "img01.jpg"));
        assertSameFile(camera.get(0), new File(temp, "img02.jpg"));
    }

    /** Order screen from template 2 (4 photos): drag the first pick to the end, done writes img00..img03 cycling. */
    @Test
    public void ordersPhotosByDraggingAndWritesTheTemplatesCount() throws Exception {
        Host.freshStorage();
        File temp = new File(VidMakerApp.tempImagesFolder);
        // Seeds the temp folder the way the gallery does, with the three picks as img00 to img02.
        temp.mkdirs();
        List<File> picks = photos("DCIM/Order", 3, 0xFF108040);
        for (int i = 0; i < 3; i++) {
            Files.copy(picks.get(i).toPath(), new File(temp, String.format("img%02d.jpg", i)).toPath());
        }
        // The template needs 4 images, but only 3 are provided.
        IVF_Act_SwapImages order = Robolectric.buildActivity(IVF_Act_SwapImages.class, new Intent().putExtra("ivf_pref_how_many", 4)).setup().get();
        RecyclerView grid = order.findViewById(R.id.ivf_swap_rec_imaged);
        Host.idleUntil(() -> grid.getChildCount() == 3, 5);

        // The drag: a long press starts it, the helper's callback moves the item over the third, the drop clears it.
        RecyclerView.ViewHolder dragged = grid.findViewHolderForAdapterPosition(0);
        dragged.itemView.findViewById(R.id.ivf_swap_thumb_img).performLongClick();
        // A new SwipeCallback on the screen's adapter performs the moves that the drag helper
        // would make.
        SwipeCallback callback = new SwipeCallback(order.swapAdapter);
        // Two adjacent moves carry the first pick from position 0 to 2: the order 0,1,2 becomes
        // 1,0,2 and then 1,2,0.
        assertTrue(callback.onMove(grid, dragged, grid.findViewHolderForAdapterPosition(1)));
        assertTrue(callback.onMove(grid, grid.findViewHolderForAdapterPosition(1), grid.findViewHolderForAdapterPosition(2)));
        // clearView marks the drop.
        callback.clearView(grid, dragged);
        Host.settle(500);

        order.swapDoneButton.performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(IVF_Act_VidPreview.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("ivf_pref_how_many", 0));
        File images = new File(VidMakerApp.rootFolder, "images");
        // The 3 ordered picks fill 4 slots by cycling: 1, 2, 0, then 1 again for img03.
        int[] expected = {1, 2, 0, 1};
        // Exactly 4 files, so no extra image is written.
        assertEquals(4, images.listFiles().length);
        for (int i = 0; i < 4; i++) {
            assertSameFile(picks.get(expected[i]), new File(images, String.format("img%02d.jpg", i)));
        }
    }

    /** A folder of two photos still shows its name and count and opens; two picks are too few: the toast, no order screen. The overlay's host answers nothing for two seconds: the gallery opens at once, and the failed download leaves no file. */
    @Test
    public void folderOfTwoOpensButTwoPicksAreTooFew() throws Exception {
        Host.freshStorage();
        MediaStore.images.clear();
        photos("Download", 2, 0xFF806020);
        VidMakerApp.overlayImage = "http://api.example/media/overlay/ov_1.png";
        // A listening socket that never accepts, used as the HTTP proxy, holds the overlay
        // download unanswered; a daemon timer closes it after 2000 ms.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    silent.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }, 2000);
        long opening = System.currentTimeMillis();
        IVF_Act_Gallery gallery = openGallery(3);
        // Opening must take under 1500 ms, less than the 2000 ms hold, so the gallery cannot be
        // waiting on the download.
        assertTrue(System.currentTimeMillis() - opening < 1500);
        View folder = gallery.folderGrid.getChildAt(0);
        assertEquals("Download", text(folder, R.id.ivf_adp_txt_fold_name));
        assertEquals("2 files in folder", text(folder, R.id.ivf_adp_txt_img_totl));
        folder.performClick();
        Host.settle(300);
        // Both of the folder's photos are picked.
        tapImage(gallery, 0);
        tapImage(gallery, 1);
        assertEquals("2", gallery.selectedCountView.getText().toString());

        // With fewer than 3 picks, create shows the custom toast, starts nothing and stays
        // visible.
        gallery.createButton.performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertEquals("Select Atleats 3 or More Photos .", toast.getText().toString());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(View.VISIBLE, gallery.createButton.getVisibility());
        // Once the socket closes the download fails, and it must leave no overlay file behind.
        Host.idleUntil(silent::isClosed, 5);
        Host.settle(500);
        assertFalse(new File(VidMakerApp.overlayImagesFolder, "ov_1.png").exists());
    }
}
