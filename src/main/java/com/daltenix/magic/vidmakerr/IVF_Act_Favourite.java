/*
 * Lists the user's saved favourite videos from a local database, drops entries whose overlay file
 * is missing from disk, and shows the rest in a RecyclerView in which each fifth position after
 * the first also carries a native ad card. filteredVideos is the adapter's data, and allVideos is
 * the unfiltered copy that search rebuilds it from. Tapping a thumbnail previews the remote clip
 * in an embedded player, sometimes after an interstitial, with pendingVideo and pendingPath
 * holding the clip until an ad callback plays it. The use actions copy the chosen clip's details
 * into static VidMakerApp fields before starting IVF_Act_Gallery.
 */
package com.daltenix.magic.vidmakerr;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.db.favourite.FavouriteDbHelper;
import app.data.store.db.favourite.FavouriteVideo;
import app.main.FavouritePreparedListener;
import app.main.VidMakerApp;
import app.ui.events.KeyboardVisibilityListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements NativeAdsManager.Listener so the native ad manager created in onCreate reports back
 * through onAdsLoaded and onAdError.
 */
public class IVF_Act_Favourite extends androidx.appcompat.app.AppCompatActivity implements NativeAdsManager.Listener {

    public boolean pendingFlag;
    public NativeAdsManager adsManager;
    /**
     * pendingVideo and pendingPath hold the clip and stream URL that playVideoWithAd saved while
     * an interstitial may be on screen. The ad dismissal callbacks pass them to playVideo, which
     * clears pendingVideo once it starts.
     */
    public String pendingPath;
    public FavouriteVideo pendingVideo;
    /**
     * Rows the adapter binds. The adapter reads this field through the outer instance, so it sees
     * both the reassignment in onCreate and the in-place rebuilds done by filter.
     */
    public ArrayList<FavouriteVideo> filteredVideos = new ArrayList<>();
    public RecyclerView recyclerView;

    public RelativeLayout videoContainer, searchLayout;
    public ImageView videoCloseButton, searchCloseButton,searchButton,backButton;
    public VideoAdapter adapter;
    public VideoView videoView;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public LinearLayout noDataLayout,navNameLayout;
    public EditText searchEdit;
    public FavouriteDbHelper database;
    /**
     * Last clip whose thumbnail opened the preview. The use button acts on it and does nothing
     * while it is null.
     */
    public FavouriteVideo selectedVideo;
    /**
     * Favourites that passed the on-disk check in onCreate. filter only reads this list when it
     * rebuilds filteredVideos.
     */
    public ArrayList<FavouriteVideo> allVideos = new ArrayList<>();
    /**
     * Set once the native ad manager has ads to hand out. onBindViewHolder pulls a new ad only
     * while this is true and clears it when a pull fails.
     */
    public Boolean adLoaded = false;
    public TextView useButton;
    public InterstitialAd interstitialAd;
    /**
     * True while a search is being typed or the keyboard is visible. While it is set, rows skip
     * their entry animation and row taps first hide the keyboard.
     */
    public Boolean isSearching = false;

    /**
     * Undoes the fullscreen flag that a thumbnail tap sets when it opens the preview. Back, the
     * close button, the use button and a download tap on an open preview all call it when they
     * hide the player.
     */
    public final void clearFullscreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Starts the in-page player on a clip. It labels the controls with the clip name, resets the
     * player so the previous clip stops, and installs a FavouritePreparedListener before setting
     * the URI. path is the remote stream URL built by the thumbnail tap.
     */
    public final void playVideo(FavouriteVideo video, String path) {
        // The tap is answered, so no later ad callback plays it again.
        pendingVideo = null;
        // The control labels are set only when the player has a controls view, and on that branch
        // video must be non-null because its name is read.
        if (videoView.getVideoControls() != null) {
            Objects.requireNonNull(videoView.getVideoControls()).setControl_layoutHeight(1);
            Objects.requireNonNull(videoView.getVideoControls()).setTv_videotitle("" + video.blackvideoname);
            Objects.requireNonNull(videoView.getVideoControls()).setIv_favoriteVisiblity(View.GONE);
        }
        videoView.reset();
        videoView.setOnPreparedListener(new FavouritePreparedListener(this));
        videoView.setVideoURI(Uri.parse(path));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview, stopping playback and leaving fullscreen. It leaves
        // the screen only when no preview is showing.
        if (videoContainer.getVisibility() == View.VISIBLE) {
            videoView.pause();
            videoView.stopPlayback();
            clearFullscreenFlag();
            videoContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ivf_favourite_act);
        // The listener is attached before loadAd is called further down, so both load and show
        // events reach it.
        interstitialAd = new InterstitialAd(this, VidMakerApp.fbInterstitialAdId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Plays the clip that was waiting behind the ad once the user dismisses it.
                playVideo(pendingVideo, pendingPath);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only a tap that waits on the ad falls back to the other network's.
                if (pendingVideo != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                }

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

        // The AdMob interstitial is requested once here. Its listener replays the waiting clip
        // when the ad closes or fails to load.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        adMobInterstitial.setAdUnitId(VidMakerApp.admobBannerAdId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A load failure can arrive when no tap is waiting, for example straight after
                // onCreate, so the clip plays only when one is pending.
                if (pendingVideo != null) playVideo(pendingVideo, pendingPath);
            }

            @Override
            public void onAdClosed() {
                // Closing the ad plays the clip that playVideoWithAd left pending.
                playVideo(pendingVideo, pendingPath);
            }

            @Override
            public void onAdClicked() {
            }
        });
        interstitialAd.loadAd();
        recyclerView = findViewById(R.id.ivf_fav_vid_recycler);
        videoContainer = findViewById(R.id.ivf_fav_rel_video_vieew);
        videoCloseButton = findViewById(R.id.ivf_fav_video_view_close);
        videoView = findViewById(R.id.ivf_fav_video_view_player);
        videoView.setRepeatMode(1);
        useButton = findViewById(R.id.ivf_txt_creat_don_up);
        noDataLayout = findViewById(R.id.ivf_fav_lin_no_data);
        backButton= findViewById(R.id.ivf_img_back);
        searchEdit= findViewById(R.id.ivf_fav_edt_search);
        searchCloseButton= findViewById(R.id.ivf_fav_search_close);
        searchButton= findViewById(R.id.ivf_fav_search_vid);
        navNameLayout= findViewById(R.id.ivf_fav_nav_name);
        searchLayout= findViewById(R.id.ivf_fav_rel_search_view);

        // Asks for a pool of 5 native ads. The adapter takes them one at a time through
        // nextNativeAd once onAdsLoaded has set adLoaded.
        adsManager = new NativeAdsManager(getApplicationContext(),VidMakerApp.fbNativeAdId, 5);
        adsManager.loadAds();
        adsManager.setListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is attached while the list is still empty, and the notifyDataSetChanged call
        // below makes it draw the rows once they are filled in.
        this.adapter = new VideoAdapter(this.adsManager);
        this.recyclerView.setAdapter(this.adapter);
        this.database = new FavouriteDbHelper(getApplicationContext());
        // db ends up holding the writable database, which the delete statement in the loop below
        // needs.
        this.database.db = this.database.getReadableDatabase();
        this.database.db = this.database.getWritableDatabase();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filteredVideos = new ArrayList<>();
        ArrayList<FavouriteVideo> videos = new ArrayList<>();
        // A favourite is usable only when its file sits in the overlay folder, so the folder is
        // created if needed before the check.
        File outputFolder = new File(VidMakerApp.overlayFolder);
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }


        // Keeps each favourite whose file name exists inside the overlay folder and deletes the
        // database row of any other, matched on its blackvideo path. For a blackvideo of
        // /a/b/clip.mp4, the check looks for clip.mp4 in the overlay folder, whatever directory
        // the stored path names.
        videos.addAll(this.database.getAllFavourites());
        for (int i = 0; i < videos.size(); i++) {
            File file = new File(videos.get(i).blackvideo);
            File filePath = new File(outputFolder, file.getName());
            if (filePath.exists()) {
                this.filteredVideos.add(videos.get(i));
            } else {
                database.db.execSQL("delete from " + "favoriteDB" + "  where " + "blackvideo" + " = ?", new Object[]{videos.get(i).blackvideo});
            }

        }
        // videos is only a scratch copy of the database rows and is not used after this point.
        videos.clear();
        // When no favourite survives the check, the empty-state layout is shown.
        if (this.filteredVideos.size() == 0) {
            this.noDataLayout.setVisibility(View.VISIBLE);
        }
        this.adapter.notifyDataSetChanged();
        // allVideos is filled after the check, so search offers only clips that passed it.
        this.allVideos.addAll(this.filteredVideos);
        this.videoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as back: stop the player, leave fullscreen and hide the preview.
                if (videoContainer.getVisibility() == View.VISIBLE) {
                    videoView.pause();
                    videoView.stopPlayback();
                    clearFullscreenFlag();
                    videoContainer.setVisibility(View.GONE);
                }
            }
        });


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. It filters and consumes the event
                // by returning true, while other actions or a failing filter return false so the
                // default editor handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSearching=true;
                    try {
                        adapter.filter(v.getText().toString());
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, so the search action above re-applies a query that
                // is already shown.
                isSearching=true;
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // full list before the search bar opens. The keyboard is then forced up for the
                // focused field.
                searchButton.setVisibility(View.GONE);
                navNameLayout.setVisibility(View.GONE);
                searchEdit.setText("");
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchCloseButton.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text here likewise restores the full list as the search bar closes.
                navNameLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                searchCloseButton.setVisibility(View.GONE);
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchCloseButton.getWindowToken(), 0);
                }
                searchButton.setVisibility(View.VISIBLE);
            }
        });
        KeyboardVisibilityListener.attach(this, new KeyboardVisibilityListener.KeyboardCallback() {
            @Override
            public void onVisibilityChanged(boolean visible) {
               // Keyboard visibility overrides the flag, so row animations resume once the
               // keyboard hides, even with a query still in the box.
               isSearching=visible;
            }
        });
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a thumbnail has chosen a clip and that clip's file is present in
                // the overlay folder. It stops the preview and copies the clip's local path,
                // length and overlay image into static VidMakerApp fields for the gallery screen.
                // It then passes the clip's image count as the ivf_pref_how_many extra.
                if (selectedVideo != null) {
                    File videoFile = new File(selectedVideo.blackvideo);
                    String fileName = videoFile.getName();
                    File outputFolder = new File(VidMakerApp.overlayFolder);
                    if (!outputFolder.exists()) {
                        outputFolder.mkdirs();
                        videoFile.mkdir();
                    }
                    File outputFile = new File(outputFolder, fileName);
                    if(outputFile.exists()){
                        videoView.pause();
                        videoView.stopPlayback();
                        VidMakerApp.outputPath = outputFile.getAbsolutePath();
                        VidMakerApp.videoSeconds = selectedVideo.videoSeconds;
                        try{
                            VidMakerApp.overlayImage= selectedVideo.overlayImage;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(getApplicationContext(), IVF_Act_Gallery.class);
                        intent.putExtra("ivf_pref_how_many",Integer.valueOf(selectedVideo.imageCount));
                        startActivity(intent);
                        // The preview is hidden right after the gallery starts, so coming back
                        // shows the list.
                        clearFullscreenFlag();
                        videoContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Saves the tapped clip for the ad callbacks, then decides whether an interstitial comes
     * first. An ad is tried only when the shared tap counter equals 4, and each branch resets the
     * counter to 0. Example: the thumbnail tap increments the counter before calling here, so taps
     * one to three play directly, the fourth goes through an ad, and the fifth counts as 1 again.
     * When an ad is shown, playback waits for its dismissal callback.
     */
    public void playVideoWithAd(FavouriteVideo video, String filePath, boolean flag) {
        pendingVideo = video;
        pendingPath = filePath;
        pendingFlag = flag;
        if (VidMakerApp.favouriteTapCount == 4) {
            // The player is reset so the previous clip does not keep playing behind the ad.
            videoView.reset();
            // The com.facebook.ads interstitial is preferred, with the AdMob one as the second
            // choice. With neither loaded, the clip plays at once.
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                // A fresh ad is requested right after showing, so one can be ready when the
                // counter next reaches 4.
                interstitialAd.loadAd();
                VidMakerApp.favouriteTapCount = 0;
            }
            else if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
                VidMakerApp.favouriteTapCount = 0;
            } else {
                playVideo(video, filePath);
                VidMakerApp.favouriteTapCount = 0;
            }
        } else {
            playVideo(video, filePath);
        }
    }

    /**
     * Opens a chooser to send a local video file along with a promotional text line.
     */
    public void shareVideo(File file) {
        int apiVersion = Build.VERSION.SDK_INT;
        try {
            Intent intent;
            if (apiVersion < Build.VERSION_CODES.N) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker "+" : "+"https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(intent, "Share Video using"));
            } else {

                Uri uri = FileProvider.getUriForFile(this, "com.daltenix.magic.vidmakerr.share", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker "+ " : "+"https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));

            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdsLoaded() {
        this.adLoaded = true;
    }

    @Override
    public void onAdError(AdError error) {

    }

    /**
     * Holds the views of one list row. The same layout carries both the video entry and a native
     * ad card, which the adapter shows only at ad positions.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView nameText;
        public RelativeLayout downloadLayout;
        public ImageView shareButton;
        public TextView useText;
        public RelativeLayout progressLayout;
        public ProgressBar downloadProgress;
        public TextView progressSizeText;
        public CardView adCard;
        public com.facebook.ads.NativeAdLayout nativeAdLayout;
        public com.facebook.ads.MediaView adMediaView;
        public TextView adTitle, adBody, adSocial, adSponsorLabel, adCallToAction;
        public RelativeLayout adCallToActionLayout;
        public com.facebook.ads.MediaView adIconView;
        public LinearLayout adChoicesContainer, adUnitLayout;

        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.ivf_vid_thumb_main);
            this.nameText = view.findViewById(R.id.ivf_txt_name_vid_data);
            this.downloadLayout = view.findViewById(R.id.ivf_rel_cre_img_down);
            this.shareButton = view.findViewById(R.id.ivf_share_filr_bt);
            this.useText = view.findViewById(R.id.ivf_txt_creat_don_up);
            this.progressLayout = view.findViewById(R.id.ivf_rel_prog_down_vid_data);
            this.downloadProgress = view.findViewById(R.id.ivf_prog_show_download);
            this.progressSizeText = view.findViewById(R.id.ivf_txt_pro_down_vid_size);

            // The ad views are looked up for every row because any recycled row may later be bound
            // at an ad position.
            adCard = view.findViewById(R.id.ivf_adapt_card_ads);
            nativeAdLayout = view.findViewById(R.id.ivf_facebook_native_layout);
            adMediaView = view.findViewById(R.id.ivf_facebook_mediaview);
            adTitle = view.findViewById(R.id.ivf_facebook_native_title);
            adBody = view.findViewById(R.id.ivf_facebbok_native_body);
            adSocial = view.findViewById(R.id.ivf_facebook_native_social);
            adSponsorLabel = view.findViewById(R.id.ivf_facebook_sponser_lable);
            adCallToAction = view.findViewById(R.id.ivf_facebook_native_txt);
            adCallToActionLayout = view.findViewById(R.id.ivf_facebook_native_calltoaction);
            adIconView = view.findViewById(R.id.ivf_facebook_native_icon);
            adChoicesContainer = view.findViewById(R.id.ivf_facebook_choicecontainr);
            adUnitLayout = view.findViewById(R.id.ivf_facebook_adunit);
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public class DownloadTask extends AsyncTask<String, String, String> {
        public String filePath;
        public ImageView downloadIcon;
        public RelativeLayout progressContainer;
        public ProgressBar progressBar;
        public TextView progressText;
        // Expected size in bytes, used as the denominator of the percentage. It comes from the
        // favourite's sizevideo, not from the server response.
        public Integer totalSize;
        public String url;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the download starts and swaps the share icon for the
            // progress container.
            downloadIcon.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        }
        @Override
        public void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // Shares only when the file exists. A failed download deletes the file, so a failure
            // ends with just the icon restored.
            if (new File(this.filePath).exists()) IVF_Act_Favourite.this.shareVideo(new File(this.filePath));
            progressContainer.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
        }

        public DownloadTask(String url, String filePath, Integer totalSize, ImageView downloadIcon, RelativeLayout progressContainer, ProgressBar progressBar, TextView progressText) {
            this.filePath = filePath;
            this.url = url;
            this.totalSize=totalSize;
            this.downloadIcon=downloadIcon;
            this.progressContainer=progressContainer;
            this.progressBar=progressBar;
            this.progressText=progressText;
        }

        @Override
        public void onProgressUpdate(String[] values) {
            try {
                // values[0] is the whole percentage published by doInBackground. A value that
                // fails to parse is logged, and the bar keeps its last state.
                progressBar.setProgress(Integer.parseInt(values[0]));
                progressText.setText(Integer.parseInt(values[0]) + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... params) {
            try {
                URL url = new URL(this.url);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();
                // The stream is read through an 8192-byte buffer in 1024-byte chunks, and the copy
                // ends when read returns -1.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(this.filePath);
                byte[] data = new byte[1024];
                long downloaded = 0;
                while (true) {
                    int count = input.read(data);
                    // At end of stream, the file is flushed and closed and null is returned.
                    // onPostExecute ignores the result and checks the file instead.
                    if (count == -1) {
                        output.flush();
                        output.close();
                        input.close();
                        return null;
                    }
                    downloaded += count;
                    // The percentage uses long arithmetic, so downloaded*100 does not overflow an
                    // int on large files: 500,000 bytes of 2,000,000 gives 25. A null or zero
                    // totalSize throws here and lands in the catch below.
                    publishProgress("" + ((int) ((downloaded * 100) / totalSize)));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A failed download leaves no partial file that a later tap would share.
                new File(this.filePath).delete();
                return null;
            }
        }
    }
    /**
     * Binds filteredVideos to rows and adds a native ad at ad positions, caching each ad by slot
     * so a rebound row shows the same one.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Ads already handed out, indexed by ad slot: slot 0 serves position 5, slot 1 serves
         * position 10, and so on. A null entry marks a slot whose pull failed.
         */
        public List<NativeAd> adList;
        public NativeAdsManager mAdsManager;
        /**
         * Position of the last animated row, used to pick the animation for the scroll direction.
         */
        public int lastPosition = -1;

        /**
         * Rebuilds filteredVideos from allVideos. An empty query restores every clip; otherwise a
         * clip stays when its lowercased name contains the lowercased query, using the default
         * locale. For example, love keeps Love Status and drops Sad Song. The list is cleared in
         * place, so the adapter and the activity see the same result.
         */
        public void filter(String charText) {
            try {if(filteredVideos!=null) {
                try {
                    charText = charText.toLowerCase(Locale.getDefault());
                    filteredVideos.clear();
                    if (charText.length() == 0) {
                        filteredVideos.addAll(allVideos);
                    } else {
                        for (FavouriteVideo model : allVideos) {
                            if (model.blackvideoname.toLowerCase(Locale.getDefault()).contains(charText)) {
                                filteredVideos.add(model);
                            }
                        }
                    }
                    // The whole list is redrawn because rows can appear or disappear anywhere.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public VideoAdapter(NativeAdsManager nativeAdsManager) {
            this.mAdsManager = nativeAdsManager;
            this.adList = new ArrayList<>();
        }

        // Every fifth row (except the first) carries a native ad
        @Override
        public int getItemViewType(int position) {
            // Position 0 is excluded because 0 % 5 is also 0, so the ad positions are 5, 10, 15
            // and so on.
            if (position == 0) {
            return 0;
        }
        return position % 5 == 0 ? 1 : 0;
    }

        @Override
        public int getItemCount() {
            // Rows match clips one to one, and no extra rows are added for ads. An ad position
            // binds both its clip and an ad card.
            return filteredVideos == null ? 0 : filteredVideos.size();
    }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both view types inflate the same layout, which already contains the ad card.
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adpt_ivf_fav, parent, false));
    }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FavouriteVideo video = IVF_Act_Favourite.this.filteredVideos.get(position);
            View view = viewHolder.itemView;
            // Rows animate as they are bound, except during search, so filtering does not replay
            // animations. A position past the last animated one counts as scrolling down and gets
            // the down-scale animation; any other gets the up-scale one.
            if(!isSearching){
                try {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), (position > this.lastPosition) ? R.anim.ivf_anim_down_scale : R.anim.ivf_anim_up_scale);
                    view.startAnimation(animation);
                    lastPosition = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            // Thumbnails load from the remote host by name, while the label depends on whether the
            // clip's file is present in the local overlay folder.
            Glide.with(IVF_Act_Favourite.this.getApplicationContext()).load("http://media-host.example/" + video.thumbnailName).into(videoViewHolder.thumbnail);
            File file = new File(video.blackvideo);
            if(new File(VidMakerApp.overlayFolder, file.getName()).exists()) {
                videoViewHolder.useText.setText("Use now");
            }
            else {
                videoViewHolder.useText.setText("Download");
            }
            videoViewHolder.nameText.setText(video.blackvideoname);
            videoViewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row action first drops the keyboard while a search is active.
                    if(isSearching) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                try {
                                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The tap stops the preview, first closing it and leaving fullscreen if it is
                    // open. It opens the gallery only when the clip's local overlay copy exists,
                    // after filling the static VidMakerApp fields and resetting the view and
                    // download counts to 0 and the date to an empty string.
                    VidMakerApp.blackVideoPath = video.blackvideo;
                    Intent intent;
                    if (videoContainer.getVisibility() == View.VISIBLE) {
                        videoView.pause();
                        videoView.stopPlayback();
                        clearFullscreenFlag();
                        videoContainer.setVisibility(View.GONE);
                        File file = new File(VidMakerApp.blackVideoPath);
                        String fileName = file.getName();
                        File outputFolder = new File(VidMakerApp.overlayFolder);
                        if (!outputFolder.exists()) {
                            outputFolder.mkdirs();
                            file.mkdir();
                        }
                        File outputFile = new File(outputFolder, fileName);
                        if (outputFile.exists()) {
                            VidMakerApp.outputPath = outputFile.getAbsolutePath();
                            VidMakerApp.videoSeconds = video.videoSeconds;
                            VidMakerApp.videoTitle = video.blackvideoname;
                            VidMakerApp.viewCount = 0;
                            VidMakerApp.downloadCount = 0;
                            VidMakerApp.videoDateTime = "";
                            try {
                                VidMakerApp.overlayImage = video.overlayImage;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent = new Intent(getApplicationContext(), IVF_Act_Gallery.class);
                            intent.putExtra("ivf_pref_how_many", Integer.valueOf(video.imageCount));
                            startActivity(intent);
                        }
                    } else {
                        videoView.pause();
                        videoView.stopPlayback();
                        File file = new File(VidMakerApp.blackVideoPath);
                        File outputFolder = new File(VidMakerApp.overlayFolder);
                        if (!outputFolder.exists()) {
                            outputFolder.mkdirs();
                            file.mkdir();
                        }
                        File outputFile = new File(outputFolder, file.getName());
                        if (outputFile.exists()) {
                            VidMakerApp.outputPath = outputFile.getAbsolutePath();
                            VidMakerApp.videoSeconds = video.videoSeconds;
                            VidMakerApp.videoTitle = video.blackvideoname;
                            VidMakerApp.viewCount = 0;
                            VidMakerApp.downloadCount = 0;
                            VidMakerApp.videoDateTime = "";
                            try {
                                VidMakerApp.overlayImage = video.overlayImage;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent = new Intent(getApplicationContext(), IVF_Act_Gallery.class);
                            intent.putExtra("ivf_pref_how_many", Integer.valueOf(video.imageCount));
                            startActivity(intent);
                        }
                    }
                }
            });
            videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isSearching) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                try {
                                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A File is built from the remote URL only to take its last path segment as
                    // the cached file name inside the share folder.
                    File file = new File("http://media-host.example/" + video.whitevideo);
                    File shareFolder = new File(VidMakerApp.shareVideoFolder);
                    if (!shareFolder.exists()) {
                        shareFolder.mkdirs();
                        file.mkdir();
                    }
                    File outputFile = new File(shareFolder, file.getName());
                    // A cached copy is shared at once. Otherwise the file is downloaded using this
                    // row's share icon and progress views, and DownloadTask shares it when the
                    // download finishes.
                    if (outputFile.exists()) {
                        shareVideo(outputFile);
                    } else {
                        new DownloadTask("http://media-host.example/" + video.whitevideo, outputFile.getAbsolutePath(), video.sizevideo,videoViewHolder.shareButton,videoViewHolder.progressLayout,videoViewHolder.downloadProgress,videoViewHolder.progressSizeText).execute();
                    }
                }
            });
            videoViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isSearching) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                try {
                                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Ignored while the preview is already open. Otherwise the tap records the
                    // clip for the use button, bumps the shared tap counter before playVideoWithAd
                    // reads it, and streams the remote whitevideo URL. The preview is shown
                    // fullscreen straight away, even while an interstitial is on top.
                    if (videoContainer.getVisibility() == View.GONE) {
                        selectedVideo = video;
                        VidMakerApp.outputPath = video.blackvideo;
                        VidMakerApp.favouriteTapCount++;
                        VidMakerApp.videoSeconds = video.videoSeconds;
                        playVideoWithAd(video, "http://media-host.example/" + video.whitevideo, false);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                }
            });

            if (getItemViewType(position) == 1) {
                // Maps the ad position to its slot: position 5 gives 0, and position 10 gives 1.
                int index = position / 5 - 1;
                NativeAd nativeAd = null;
                // A cached ad for this slot is reused. Otherwise a new one is pulled only after
                // the manager has reported loaded ads. An invalidated ad is still shown this time
                // but is not cached, so the slot pulls again on the next bind.
                if (this.adList.size() > index) {
                    nativeAd = this.adList.get(index);
                } else if (adLoaded) {
                    NativeAd nextAd = this.mAdsManager.nextNativeAd();
                    try {
                        if (!nextAd.isAdInvalidated()) {
                            adList.add(nextAd);
                        }
                        nativeAd = nextAd;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        this.adList.add(null);
                        this.mAdsManager.loadAds();
                        adLoaded = false;
                    }
                }
                // The card is shown even when there is no ad, and old AdChoices views are removed
                // because rows are recycled.
                videoViewHolder.adCard.setVisibility(View.VISIBLE);
                videoViewHolder.adChoicesContainer.removeAllViews();
                if (nativeAd != null) {
                    videoViewHolder.adTitle.setText(nativeAd.getAdvertiserName());
                    videoViewHolder.adBody.setText(nativeAd.getAdBodyText());
                    videoViewHolder.adSocial.setText(nativeAd.getAdSocialContext());
                    videoViewHolder.adSponsorLabel.setText("Sponsored");
                    videoViewHolder.adCallToAction.setText(nativeAd.getAdCallToAction());
                    videoViewHolder.adCallToActionLayout.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, videoViewHolder.nativeAdLayout);
                    videoViewHolder.adChoicesContainer.addView(adOptionsView, 0);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(videoViewHolder.adIconView);
                    clickableViews.add(videoViewHolder.adMediaView);
                    clickableViews.add(videoViewHolder.adCallToActionLayout);
                    // The icon, the media and the call-to-action area are registered as the
                    // clickable parts of the ad.
                    nativeAd.registerViewForInteraction(videoViewHolder.nativeAdLayout, videoViewHolder.adMediaView, videoViewHolder.adIconView, clickableViews);
                    videoViewHolder.adUnitLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            // A recycled row may come from an ad position, so rows that are not ad positions hide
            // the card explicitly.
            videoViewHolder.adCard.setVisibility(View.GONE);
        }
    }
}
