/*
 * Lets the user browse device images grouped by folder, pick several of them, and hand the picks
 * on as numbered copies in a temporary folder before opening IVF_Act_SwapImages. A MediaStore
 * cursor loader feeds loadFolders, which fills the shared folders list. FolderGridAdapter shows
 * that list as tiles; tapping a tile opens an ImageGridAdapter over one folder. Tapping an image
 * raises its rank and appends an IndexedText (folder index, position, path) to selectedImages,
 * which the horizontal SelectedImagesAdapter strip mirrors. The screen also loads a banner ad with
 * a fallback banner on error, and downloads an overlay image on a background thread.
 */
package com.daltenix.magic.vidmakerr;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;

import app.dialogs.LoadingDialog;
import app.main.DeleteClickListener;
import app.main.VidMakerApp;
import app.model.IndexedText;
import app.model.ItemGroup;
import app.model.ItemRecord;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class IVF_Act_Gallery extends AppCompatActivity implements LoaderManager.LoaderCallbacks {

    public LoadingDialog loadingDialog;
    /**
     * Rebuilt by loadFolders. Each ItemGroup holds a folder path and its ItemRecords, and the
     * adapters and IndexedText entries refer to these by index, so the list must not be reordered
     * while a folder is open.
     */
    public ArrayList<ItemGroup> folders = new ArrayList<>();
    /**
     * In tap order; the same image can appear more than once if tapped again, and the strip and
     * the copied files follow this order.
     */
    public ArrayList<IndexedText> selectedImages = new ArrayList<>();
    public FolderGridAdapter folderAdapter;
    public ImageGridAdapter imageAdapter;
    public GridView folderGrid;
    public com.google.android.gms.ads.AdView adMobView;
    /**
     * Scratch flag for loadFolders' inner search, telling whether the current row's parent folder
     * is already in folders.
     */
    public Boolean folderFound = false;
    public GridView imageGrid;
    /**
     * Replaced in onCreate by the ivf_grid_space dimension; 16 is only the value before that.
     */
    public int gridSpacing = 16;
    public RecyclerView selectedRecycler;
    public SelectedImagesAdapter selectedAdapter;
    /**
     * Spacing between image grid cells, in pixels.
     */
    public int selectedSpacing = 6;
    public TextView selectedCountView;
    public TextView allCountView;
    public TextView titleView;
    public AdView fbAdView;

    /**
     * Two-column grid of folder tiles. Each tile shows up to three previews, the folder name and
     * its image count, and opens that folder's images when tapped.
     */
    public class FolderGridAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        /**
         * Caches the tile's child views in the view tag, so a recycled tile skips findViewById.
         */
        public class FolderItemHolder {
            public TextView countView;
            public TextView nameView;
            public ImageView previewImage1;
            public ImageView previewImage2;
            public ImageView previewImage3;

        }

        public FolderGridAdapter() {
            this.inflater = LayoutInflater.from(IVF_Act_Gallery.this.getApplicationContext());
        }

        @Override
        public int getCount() {
            return IVF_Act_Gallery.this.folders.size();
        }

        @Override
        public Object getItem(final int position) {
            // Returns the position itself, not an ItemGroup; callers read folders directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A null view means a fresh tile is inflated and its holder is stored in the tag.
            // Otherwise the recycled tile's holder is reused and every field below is overwritten.
            FolderItemHolder holder;
            if (view == null) {
                view = this.inflater.inflate(R.layout.adpt_ivf_folder, parent, false);
                holder = new FolderItemHolder();
                holder.nameView = view.findViewById(R.id.ivf_adp_txt_fold_name);
                holder.countView = view.findViewById(R.id.ivf_adp_txt_img_totl);
                holder.previewImage1 = view.findViewById(R.id.ivf_adp_fold_img1);
                holder.previewImage2 = view.findViewById(R.id.ivf_adp_fold_img2);
                holder.previewImage3 = view.findViewById(R.id.ivf_adp_fold_img3);
                view.setTag(holder);
            } else {
                holder = (FolderItemHolder) view.getTag();
            }

            try {
                // Worked example for a 1080 px wide screen: (1080 - 48) / 2 = 516, minus 24 is
                // 492, divided by 3 is 164, times 2 gives itemWidth 328. Then halfWidth = (328 - 8) / 2 =
                // 160, so the first preview is 280 px square and the other two are 128 px square.
                // Integer division truncates at each step.
                int itemWidth = ((((IVF_Act_Gallery.this.screenWidth - 48) / 2) - 24) / 3) * 2;
                int halfWidth = (itemWidth - 8) / 2;
                holder.previewImage1.getLayoutParams().width = itemWidth - 48;
                holder.previewImage1.getLayoutParams().height = itemWidth - 48;
                holder.previewImage2.getLayoutParams().width = halfWidth - 32;
                holder.previewImage2.getLayoutParams().height = halfWidth - 32;
                holder.previewImage3.getLayoutParams().width = halfWidth - 32;
                holder.previewImage3.getLayoutParams().height = halfWidth - 32;
                // Items 1 and 2 are shown only when the folder holds them; a missing one leaves
                // its preview empty.
                Glide.with(IVF_Act_Gallery.this.getApplicationContext()).load(IVF_Act_Gallery.this.folders.get(position).items.get(0).path).into(holder.previewImage1);
                Glide.with(IVF_Act_Gallery.this.getApplicationContext()).load(IVF_Act_Gallery.this.folders.get(position).items.size() > 1 ? IVF_Act_Gallery.this.folders.get(position).items.get(1).path : null).into(holder.previewImage2);
                Glide.with(IVF_Act_Gallery.this.getApplicationContext()).load(IVF_Act_Gallery.this.folders.get(position).items.size() > 2 ? IVF_Act_Gallery.this.folders.get(position).items.get(2).path : null).into(holder.previewImage3);
                // The tile label is only the last path segment, so two folders with the same name
                // in different places look alike.
                final File folder = new File(IVF_Act_Gallery.this.folders.get(position).path);
                holder.nameView.setText(folder.getName());
                String totalText = IVF_Act_Gallery.this.folders.get(position).items.size()+"";

                holder.countView.setText(totalText + " files in folder");
                // The listener is set again on each bind because recycled tiles must capture the
                // current position, not the one they were first built for.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            IVF_Act_Gallery.this.selectedFolderIndex = position;
                            // A new adapter is built for each opened folder, bound to that
                            // folder's index in folders.
                            IVF_Act_Gallery.this.imageAdapter = new ImageGridAdapter(position);
                            IVF_Act_Gallery.this.folderGrid.setVisibility(View.GONE);
                            IVF_Act_Gallery.this.titleView.setText(folder.getName());
                            IVF_Act_Gallery.this.imageGrid.setAdapter(IVF_Act_Gallery.this.imageAdapter);
                            IVF_Act_Gallery.this.imageGrid.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Three-column grid of one folder's images. A tap adds the image to the selection until
     * selectedImages reaches maxPhotos.
     */
    public class ImageGridAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * Index into folders that this adapter reads from; fixed for the adapter's life.
         */
        public int folderIndex;

        /**
         * Cached child views of one image cell: thumbnail, selection overlay and check icon.
         */
        public class ImageItemHolder {
            public ImageView checkIcon;
            public ImageView thumbnail;
            public RelativeLayout overlayLayout;

        }

        public ImageGridAdapter(int folderIndex) {
            this.folderIndex = folderIndex;
            this.inflater = LayoutInflater.from(IVF_Act_Gallery.this);
        }

        @Override
        public int getCount() {
            return IVF_Act_Gallery.this.folders.get(this.folderIndex).items.size();
        }

        @Override
        public Object getItem(int position) {
            return IVF_Act_Gallery.this.folders.get(this.folderIndex).items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ImageItemHolder holder;
            if (view == null) {
                view = this.inflater.inflate(R.layout.adpt_ivf_images, parent, false);
                holder = new ImageItemHolder();
                holder.thumbnail = view.findViewById(R.id.ivf_img_gal_img_se);
                holder.overlayLayout = view.findViewById(R.id.ivf_rel_sel_img_opl);
                holder.checkIcon = view.findViewById(R.id.ivf_img_select);
                view.setTag(holder);
            } else {
                holder = (ImageItemHolder) view.getTag();
            }

            try {
                Glide.with(IVF_Act_Gallery.this).load(IVF_Act_Gallery.this.folders.get(this.folderIndex).items.get(position).path).into(holder.thumbnail);
                // rank 0 means not selected and any other value means selected. Both branches are
                // needed so a recycled cell does not keep the overlay of the image it showed
                // before.
                if (IVF_Act_Gallery.this.folders.get(this.folderIndex).items.get(position).rank == 0) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.overlayLayout.setVisibility(View.GONE);
                } else {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.overlayLayout.setVisibility(View.VISIBLE);
                }

                final ImageItemHolder finalHolder = holder;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The limit is checked before any change, so a tap at the limit only
                            // shows the toast. For example, with maxPhotos 3 and three images
                            // already picked, the fourth tap is refused.
                            if (IVF_Act_Gallery.this.selectedImages.size() == IVF_Act_Gallery.this.maxPhotos) {
                                Toast.makeText(IVF_Act_Gallery.this.getApplicationContext(), "you have select maximum photos", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // rank counts how often this image was added. A second tap on a
                            // selected image raises it to 2 and adds another entry for the same
                            // path.
                            IVF_Act_Gallery.this.folders.get(ImageGridAdapter.this.folderIndex).items.get(position).rank++;
                            // The entry keeps folder index and position so it can be traced back
                            // to its ItemRecord, plus the path that is later copied.
                            IVF_Act_Gallery.this.selectedImages.add(new IndexedText(ImageGridAdapter.this.folderIndex, position, IVF_Act_Gallery.this.folders.get(ImageGridAdapter.this.folderIndex).items.get(position).path));
                            IVF_Act_Gallery.this.selectedCountView.setText("" + IVF_Act_Gallery.this.selectedImages.size());
                            finalHolder.overlayLayout.setVisibility(View.VISIBLE);
                            finalHolder.checkIcon.setVisibility(View.VISIBLE);
                            IVF_Act_Gallery.this.selectedAdapter.notifyDataSetChanged();
                            // Scrolls the strip to the new last entry so the latest pick stays in
                            // view.
                            IVF_Act_Gallery.this.selectedRecycler.scrollToPosition((IVF_Act_Gallery.this.selectedImages.size() - 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Horizontal strip of the selected images, in the order of selectedImages.
     */
    public class SelectedImagesAdapter extends RecyclerView.Adapter {
        /**
         * Exposes the enclosing activity to code that receives this adapter.
         */
        public final IVF_Act_Gallery activity = IVF_Act_Gallery.this;

        public class SelectedImageHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public SelectedImageHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.ivf_gal_rec_img);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adpt_ivf_img_recyclr, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            SelectedImageHolder holder = (SelectedImageHolder) viewHolder;
            try {
                Glide.with(IVF_Act_Gallery.this.getApplicationContext()).load(IVF_Act_Gallery.this.selectedImages.get(position).getPath()).into(holder.imageView);
                // The listener gets the adapter and the bound position, so after the list changes
                // a rebind is needed for the positions to stay current.
                holder.imageView.setOnClickListener(new DeleteClickListener(this,position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return IVF_Act_Gallery.this.selectedImages.size();
        }
    }

    /**
     * Gives every child the same margin on all four sides.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            outRect.set(0, 0, 0, 0);
            // The first set call is overridden at once by this one. With the spacing of 10 used in
            // onCreate, two neighbours end up 20 px apart, and the row has 10 px at each end.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Display width in pixels from onCreate, used to size folder previews.
     */
    public int screenWidth;
    /**
     * Index into folders of the folder whose images are showing, written when a folder tile is
     * tapped.
     */
    public int selectedFolderIndex;
    /**
     * Upper limit on selections, read from the launching intent; 0 only until onCreate sets it.
     */
    public int maxPhotos = 0;

    public ImageView backButton;
    public ImageView createButton;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity in a static field of the application class, where other code can
        // reach it.
        VidMakerApp.currentActivity = this;
        setContentView(R.layout.ivf_gallery_act);

        hideKeyboard();

        // This banner is tried first; only its onError callback reveals and loads the second
        // banner.
        fbAdView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        LinearLayout adContainer = findViewById(R.id.fb_banner_ads);
        adContainer.addView(fbAdView);
        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The fallback view is looked up only on error, so adMobView stays null while the
                // first banner works.
                adMobView = findViewById(R.id.admob_baner);
                adMobView.setVisibility(View.VISIBLE);

                AdRequest adRequest = new AdRequest.Builder().build();
                adMobView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Request an ad

        fbAdView.loadAd();

        folderGrid = findViewById(R.id.ivf_gal_grid_folder);
        imageGrid = findViewById(R.id.ivf_gal_grid_images);
        selectedRecycler = findViewById(R.id.ivf_gal_rec_selected_images);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Must be set before any folder tile is bound, because FolderGridAdapter sizes its
        // previews from it.
        screenWidth = metrics.widthPixels;
        folderGrid.setNumColumns(2);
        imageGrid.setNumColumns(3);
        // getDimension returns a float in pixels that is truncated to int here.
        gridSpacing = (int) getResources().getDimension(R.dimen.ivf_grid_space);
        folderGrid.setHorizontalSpacing(gridSpacing);
        folderGrid.setVerticalSpacing(gridSpacing);
        imageGrid.setHorizontalSpacing(selectedSpacing);
        imageGrid.setVerticalSpacing(selectedSpacing);
        selectedCountView = findViewById(R.id.ivf_txt_gal_count_sel);
        allCountView = findViewById(R.id.ivf_txt_gal_count_all);
        titleView = findViewById(R.id.ivf_txt_name_app);
        backButton = findViewById(R.id.ivf_img_back);
        createButton = findViewById(R.id.ivf_rel_cre_img_down);
        progressBar = findViewById(R.id.ivf_gal_prog_load);
        // When the caller passes no ivf_pref_how_many extra, the limit is 3.
        maxPhotos = getIntent().getIntExtra("ivf_pref_how_many", 3);
        allCountView.setText(maxPhotos + "");
        this.loadingDialog = new LoadingDialog();
        this.loadingDialog.setCancelable(false);
        // The dialog blocks input until loadFolders dismisses it, which happens once the cursor
        // has been read.
        this.loadingDialog.show(getSupportFragmentManager(), "");
        // Starts the MediaStore query with loader id 0; results arrive in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        // Selected thumbnails form one horizontally scrolling row.
        this.selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.selectedRecycler.addItemDecoration(new SpaceItemDecoration(10));
        this.selectedAdapter = new SelectedImagesAdapter();
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        titleView.setText("Gallery");

        try {
            // permitAll lifts StrictMode checks on the main thread. The downloadBitmap call below
            // runs on a thread of its own, so a slow network does not hold up onCreate.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String logText = "111111";
        // The download is skipped when the overlay path is null, empty, or the text "null" in any
        // letter case.
        if (VidMakerApp.overlayImage != null && !VidMakerApp.overlayImage.equalsIgnoreCase("null") && !VidMakerApp.overlayImage.equalsIgnoreCase("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(VidMakerApp.overlayImage);

                        // The saved copy is found by the last path segment of the overlay path, so
                        // a file with that name counts as downloaded whatever its contents.
                        boolean exists = (new File(VidMakerApp.overlayImagesFolder, file.getName())).exists();

                        if (!exists) {
                            Bitmap bitmap;
                            try {
                                // If downloadBitmap returns null, compress throws inside
                                // saveBitmap. The empty file is deleted, and the IOException is
                                // caught and printed here.
                                bitmap = downloadBitmap(VidMakerApp.overlayImage);
                                saveBitmap(bitmap, file.getName());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
            }).start();
            logText = VidMakerApp.overlayImage + "222222";
        }
        // Logs the first marker when no download was started, or the overlay path with the second
        // marker when one was.
        Log.e("spider_023", logText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the folder list showing, back closes the screen. Inside a folder it returns
                // to the list, and the selection is kept.
                if (IVF_Act_Gallery.this.folderGrid.getVisibility() == View.VISIBLE) {
                    IVF_Act_Gallery.this.finish();
                } else {
                    IVF_Act_Gallery.this.titleView.setText("Gallery");
                    IVF_Act_Gallery.this.imageGrid.setVisibility(View.GONE);
                    IVF_Act_Gallery.this.folderGrid.setVisibility(View.VISIBLE);
                }
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least 3 selections are required here whatever maxPhotos is. A launch with a
                // limit below 3 can never reach this branch.
                if (IVF_Act_Gallery.this.selectedImages.size() >= 3) {
                    IVF_Act_Gallery.this.createButton.setVisibility(View.GONE);
                    IVF_Act_Gallery.this.progressBar.setVisibility(View.VISIBLE);
                    File folder = new File(VidMakerApp.tempImagesFolder);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // Clears files left from an earlier run before the new copies are written, so
                    // old numbered files cannot mix with new ones.
                    deleteFiles(folder);
                    ArrayList<String> filePaths = new ArrayList<>();
                    int count = IVF_Act_Gallery.this.selectedImages.size();
                    for (int i = 0; i < count; i++) {
                        File sourceFile = new File(IVF_Act_Gallery.this.selectedImages.get(i).path);
                        // Copies are named by selection order with at least two digits, for
                        // example index 0 becomes img00.jpg and index 11 becomes img11.jpg. The
                        // extension is always .jpg whatever the source format.
                        File destinationFile = new File(folder, String.format("img%02d.jpg", i));
                        // The path is recorded before copying, so a file whose copy fails is still
                        // scanned and counted.
                        filePaths.add(destinationFile.getAbsolutePath());
                        try (InputStream inStream = new FileInputStream(sourceFile);
                             OutputStream outStream = new FileOutputStream(destinationFile)) {
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int length = inStream.read(buffer);
                                // read returns -1 at end of stream, which ends the loop.
                                if (length <= 0) {
                                    break;
                                }
                                outStream.write(buffer, 0, length);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    refreshMediaStore(filePaths.toArray(new String[filePaths.size()]));
                    Intent intent = new Intent(IVF_Act_Gallery.this.getApplicationContext(), IVF_Act_SwapImages.class);
                    intent.putExtra("ivf_pref_how_many", IVF_Act_Gallery.this.maxPhotos);
                    // The copy loop runs on the UI thread, so the progress bar shown above may not
                    // get drawn before this point. onResume restores the button again when the
                    // user comes back.
                    IVF_Act_Gallery.this.startActivity(intent);
                    IVF_Act_Gallery.this.progressBar.setVisibility(View.GONE);
                    IVF_Act_Gallery.this.createButton.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // The short toast uses a custom layout with white text on the
                        // ivf_anim_tos_bg background.
                        final Toast toast = new Toast(IVF_Act_Gallery.this.getApplicationContext());
                        final View toastView = LayoutInflater.from(IVF_Act_Gallery.this.getApplicationContext()).inflate(R.layout.animated_ivf_toast, null, false);
                        final TextView toastMessage = toastView.findViewById(R.id.toastMessage);
                        toastMessage.setText("Select Atleats 3 or More Photos .");
                        toastMessage.setBackgroundResource(R.drawable.ivf_anim_tos_bg);
                        toastMessage.setTextColor(Color.parseColor("#FFFFFF"));
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(toastView);
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Deletes only the direct children of the folder and ignores the delete results; subfolders
     * are not recursed into.
     */
    public void deleteFiles(File folder) {
        // delete every file inside the folder
        File files[] = folder.listFiles();
        for (File file : files)
            file.delete();
    }

    /**
     * Asks the media scanner to index each path. As each scan completes, it calls update on the
     * returned content Uri with no values.
     */
    public void refreshMediaStore(String[] paths) {
        MediaScannerConnection.scanFile(this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                IVF_Act_Gallery.this.getContentResolver().update(uri, null, null, null);
            }
        });
    }

    @Override
    @SuppressWarnings("deprecation")
    public Loader<Cursor> onCreateLoader(int id, Bundle data) {
        // Queries all columns of external images, newest first. This order makes folders appear by
        // their newest image and keeps each folder's items newest first.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onLoadFinished(Loader cursorLoader, Object data) {
        // The raw LoaderCallbacks type delivers an Object, so the cursor is cast back here.
        loadFolders((Cursor) data);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onLoaderReset(Loader cursorLoader) {
    }

    @SuppressWarnings("deprecation")
    public void loadFolders(Cursor cursor) {
        // A reload that arrives while a folder's images are open is ignored. This keeps the index
        // held by the current ImageGridAdapter pointing at the same folder.
        if (this.imageGrid.getVisibility() == View.GONE) {
            this.folders = new ArrayList<>();
            // _data holds the file path of each image row.
            int dataColumn = cursor.getColumnIndexOrThrow("_data");
            this.folderFound = false;
            int folderIndex = 0;
            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(dataColumn);
                    File parentFile = new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParentFile();
                    int i = 0;
                    // Linear search by absolute parent path. With N rows and F folders this costs
                    // up to N times F string compares.
                    while (i < this.folders.size()) {
                        if (this.folders.get(i).path.equals(parentFile.getAbsolutePath())) {
                            this.folderFound = true;
                            folderIndex = i;
                            break;
                        } else {
                            this.folderFound = false;
                            i++;
                        }
                    }
                    if (this.folderFound) {
                        ArrayList<ItemRecord> imagesList = new ArrayList<>();
                        // Appending goes through a fresh copy, so the ItemGroup gets a new list
                        // object on every added image.
                        imagesList.addAll(this.folders.get(folderIndex).items);
                        imagesList.add(new ItemRecord(path, false, 0));
                        this.folders.get(folderIndex).items = imagesList;
                    } else {
                        ArrayList<ItemRecord> images = new ArrayList<>();
                        images.add(new ItemRecord(path, false, 0));
                        ItemGroup folder = new ItemGroup();
                        folder.path = parentFile.getAbsolutePath();
                        folder.items = images;
                        this.folders.add(folder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A new adapter is set each time, so the grid reflects the rebuilt folders list.
            this.folderAdapter = new FolderGridAdapter();
            this.folderGrid.setHorizontalSpacing(this.gridSpacing);
            this.folderGrid.setVerticalSpacing(this.gridSpacing);
            this.folderGrid.setNumColumns(2);
            this.titleView.setText("Gallery");
            this.folderGrid.setAdapter(this.folderAdapter);
            try {
                // isAdded guards against dismissing a dialog that was never attached or is already
                // gone.
                if (this.loadingDialog != null && this.loadingDialog.isAdded()) {

                    try {
                        this.loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null when the connection or the read fails, and also when the stream cannot be
     * decoded. The stream is closed and the connection released once the image is read.
     */
    public Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            // A malformed URL also throws an IOException subclass, so it ends in the same null
            // result.
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // decodeStream returns null when the data is not an image it can decode.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * The image is always written as PNG whatever the file name says. For PNG the quality argument
     * of 100 is ignored. Any failure is rethrown as a bare IOException without its cause, after the
     * stream is closed and the partial file removed, so a later launch downloads it again.
     */
    public void saveBitmap(Bitmap bitmap, String filename) throws IOException {

        File file = new File(VidMakerApp.overlayImagesFolder, filename);
        // Creates the overlay folder on first use. If the FileOutputStream below cannot open the
        // file, that exception escapes before the try.
        file.getParentFile().mkdirs();

        FileOutputStream outStream = new FileOutputStream(file);

        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            // The scan runs after the stream is closed, so the scanner sees the complete file.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });


        } catch (Exception e) {
            outStream.close();
            file.delete();
            throw new IOException();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 5 is only logged; no other handling follows.
        if (resultCode == 5) {
            Log.d("ivf_lod_result", "ivf_Activity_result_code");

        }
    }

    @Override
    public void onBackPressed() {
        // Same two-level behaviour as the back button: leave from the folder list, return to it
        // from a folder.
        if (this.folderGrid.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        try {
            this.titleView.setText("Gallery");
            this.imageGrid.setVisibility(View.GONE);
            this.folderGrid.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is released before the activity itself is torn down.
        fbAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restores the create button hidden during the copy, for example when returning from
            // IVF_Act_SwapImages.
            this.progressBar.setVisibility(View.GONE);
            this.createButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {

                try {
                    // toggleSoftInput flips the keyboard's current state rather than only hiding
                    // it, so the result depends on whether it was showing.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
