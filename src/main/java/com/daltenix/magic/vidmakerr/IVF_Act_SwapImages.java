/*
 * Lets the user reorder the chosen images in a two-column grid by dragging, then copies them into
 * a working images folder as numbered files and opens the preview screen. onCreate reads the slot
 * count from the intent, builds the path list from the temp images folder and gives that same list
 * to SwapImageAdapter. Drag handles call apply, which starts an ItemTouchHelper drag. On done, the
 * adapter's current order is copied out, cycling through the images until every slot is filled. A
 * Facebook banner loads at the top, and an AdMob banner is shown if it fails.
 */
package com.daltenix.magic.vidmakerr;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.main.VidMakerApp;
import app.adapters.SwapImageAdapter;
import app.ui.events.HolderAction;
import app.ui.events.SwipeCallback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Acts as the adapter's position listener, as the HolderAction that starts drags, and as the click
 * handler for both buttons.
 */
public class IVF_Act_SwapImages extends AppCompatActivity implements SwapImageAdapter.PositionListener, HolderAction, View.OnClickListener {

    public ImageView swapDoneButton;
    public ProgressBar progressBar;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Built in onCreate in file-index order; apply and the done click later point it at the
     * adapter's own paths list so the dragged order is used.
     */
    public ArrayList<String> imagePaths;
    public AdView bannerAd;
    public com.google.android.gms.ads.AdView adMobBanner;
    public SwapImageAdapter swapAdapter;

    /**
     * Number of output slots; it can exceed the number of images, in which case images repeat.
     */
    public int imageCount = 0;

    public IVF_Act_SwapImages() {
        imagePaths = new ArrayList<>();
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 is logged; any other result is ignored.
        if (resultCode == 5) {
            Log.d("ivf_lod_result", "ivf_Activity_result_code");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Undoes what the done click set, so coming back from the preview shows the done
            // button again instead of a spinning progress bar.
            progressBar.setVisibility(View.GONE);
            swapDoneButton.setVisibility(View.VISIBLE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The Facebook banner is released before the activity itself is torn down.
        bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public void apply(RecyclerView.ViewHolder holder) {
        try {
            itemTouchHelper.startDrag(holder);
            // Re-reads the adapter's list so imagePaths follows the order after dragging.
            imagePaths = swapAdapter.paths;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivf_img_back:
                finish();
                break;

            case R.id.ivf_img_swap_done:
                swapDoneButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                imagePaths = swapAdapter.paths;
                File folder = new File(VidMakerApp.rootFolder);
                // have the object build the directory structure, if needed.
                if (!folder.exists())
                    folder.mkdirs();

                File workingFolder = new File(folder, "/images/");

                if (!workingFolder.exists())
                    workingFolder.mkdirs();

                // Empties the working folder first so files from an earlier run with more slots do
                // not stay behind.
                clearDirectory(workingFolder);

                // Fill every slot by cycling through the ordered images
                int imgListIndex = 0;
                for (int i = 0; i < imageCount; i++) {
                    try {
                        // With 3 images and imageCount 7, the index resets at i = 0, 3 and 6, so
                        // img00 to img06 get sources 0,1,2,0,1,2,0.
                        if (i % imagePaths.size() == 0)
                            imgListIndex = 0;

                        // %02d pads to two digits: slot 0 is img00.jpg, slot 12 is img12.jpg.
                        File destFile = new File(workingFolder, String.format("img%02d.jpg", i));

                        File source = new File(imagePaths.get(imgListIndex));

                        // A failed copy is only logged; the index still advances, so that slot is
                        // left without a file and the loop goes on.
                        try {
                            copyFile(source, destFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        imgListIndex++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(getApplicationContext(), IVF_Act_VidPreview.class);
                // Passes the slot count on under the same key this activity read it from.
                intent.putExtra("ivf_pref_how_many", imageCount);
                startActivity(intent);
                break;
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream; the nested finally blocks
     * close the output before the input, and close the input even when the output cannot be
     * opened.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        InputStream input = new FileInputStream(sourceFile);
        try {
            OutputStream output = new FileOutputStream(destFile);
            try {
                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * Deletes each entry directly inside the folder; File.delete returns false for a non-empty
     * subdirectory, and that result is not checked.
     */
    public void clearDirectory(File folder) {
        File[] files = folder.listFiles();
        for (File f : files) {
            f.delete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VidMakerApp.previousActivity = this;

        setContentView(R.layout.ivf_swapimg_act);

        ImageView backButton = findViewById(R.id.ivf_img_back);
        swapDoneButton = findViewById(R.id.ivf_img_swap_done);
        progressBar = findViewById(R.id.ivf_swap_prog_load);

        //fb ads
        // Instantiate an AdView object.
        bannerAd = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.fb_banner_ads);

        // Add the ad view to your activity layout
        adContainer.addView(bannerAd);

        // Fall back to an AdMob banner when the Facebook banner fails
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                adMobBanner = findViewById(R.id.admob_baner);
                adMobBanner.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobBanner.loadAd(adRequest);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        bannerAd.loadAd();

        Intent intent =getIntent();
        // Falls back to 3 slots when the extra is absent.
        imageCount=intent.getIntExtra("ivf_pref_how_many",3);

        File imagesFolder = new File(VidMakerApp.tempImagesFolder);

        if (!imagesFolder.exists())
            imagesFolder.mkdirs();

        File[] imageFiles = imagesFolder.listFiles();

        // Only the number of listed files is used: with 4 files the list is img00.jpg to img03.jpg
        // in index order, whatever the actual file names are.
        for (int i = 0; i < imageFiles.length; i++) {
            imagePaths.add(new File(imagesFolder, String.format("img%02d.jpg", i)).getAbsolutePath());
        }

        RecyclerView recyclerView = findViewById(R.id.ivf_swap_rec_imaged);
        recyclerView.setHasFixedSize(true);
        // Every cell gets 8 pixels on each side, so neighbouring cells end up 16 pixels apart.
        recyclerView.addItemDecoration(new SpacingItemDecoration(8));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter holds imagePaths itself, so its reordering is what the done click reads
        // back.
        swapAdapter = new SwapImageAdapter(this, this, imagePaths, this);
        swapAdapter.setHasStableIds(false);
        recyclerView.setAdapter(swapAdapter);

        SwipeCallback callback = new SwipeCallback(swapAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        // Attaching the helper here is what makes startDrag in apply take effect on this grid.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Both buttons go to onClick, which switches on the view id.
        swapDoneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * Gives every grid cell the same margin, in pixels, on all four sides.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.getViewLayoutPosition();

            outRect.set(0, 0, 0, 0);
            // The rect ends with spacing on every side for every item, whatever its position.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
