/*
 * Lists the templates whose videos are already stored in the overlay folder, previews a tapped
 * template in a fullscreen video player, and opens the gallery screen for the chosen one. Choices
 * reach the next screen through static VidMakerApp fields and an "ivf_pref_how_many" extra. A
 * thumbnail tap records pendingTemplate and pendingUrl, then playWithAd either plays at once or
 * shows an interstitial whose close or failure callback plays the same preview later; playVideo
 * then clears the pending template. The share button reuses a copy in the share folder or
 * downloads one through DownloadTask, which shares it when it is complete. Native ads from one
 * NativeAdsManager fill a card inside every fifth row, and new ones are taken only while adsLoaded
 * is true.
 */
package com.daltenix.magic.vidmakerr;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import app.db.TemplateDbHelper;
import app.db.TemplateItem;
import app.main.VidMakerApp;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The activity is itself the native ads manager's listener, so onAdsLoaded and onAdError at the
 * end are that manager's callbacks.
 */
public class IVF_Act_Template extends AppCompatActivity implements NativeAdsManager.Listener {
    /**
     * Boxed flag that gates taking new native ads in the adapter: set true by onAdsLoaded, and set
     * false again when taking an ad throws.
     */
    public Boolean adsLoaded;
    /**
     * Starts templates as an empty list; onCreate replaces it with a new list before filling it.
     */
    public IVF_Act_Template() {
        this.templates = new ArrayList<>();
        this.adsLoaded = false;
    }
    public TextView createButton;
    /**
     * Second interstitial, from Google Mobile Ads, used when the com.facebook.ads one is not
     * loaded on an ad tap, or when that one fails while a preview waits.
     */
    public com.google.android.gms.ads.InterstitialAd interstitialHelper;
    public InterstitialAd interstitialAd;
    /**
     * Preview waiting for an interstitial to close. It is set on each thumbnail tap and cleared to
     * null by playVideo, and the failure callbacks check it before playing.
     */
    public TemplateItem pendingTemplate;
    public String pendingUrl;
    public ImageView backButton;
    public TemplateAdapter adapter;
    public RelativeLayout videoContainer;
    public ImageView closeButton;
    public VideoView videoPlayer;
    public ArrayList<TemplateItem> templates;
    public LinearLayout emptyLayout;
    public NativeAdsManager nativeAdsManager;
    public TemplateDbHelper templateDatabase;
    public RecyclerView recyclerView;
    /**
     * Template last opened for preview while the player was hidden; the create button works from
     * it.
     */
    public TemplateItem selectedTemplate;


    /**
     * Plays url in the embedded player, putting the template's title on the controls and hiding
     * their favourite icon when the player has controls. The player is reset first, and start is
     * called from the prepared callback, so playback begins only after the new source is prepared.
     */
    public final void playVideo(TemplateItem template, String url) {
    // The tap is answered, so no later ad callback plays it again.
    pendingTemplate = null;
    if (videoPlayer.getVideoControls() != null) {
        Objects.requireNonNull(videoPlayer.getVideoControls()).setControl_layoutHeight(1);
        Objects.requireNonNull(videoPlayer.getVideoControls()).setTv_videotitle(String.valueOf(template.title));
        Objects.requireNonNull(videoPlayer.getVideoControls()).setIv_favoriteVisiblity(View.GONE);
    }
    videoPlayer.reset();
    videoPlayer.setOnPreparedListener(new OnPreparedListener() {
        
            @Override
            public void onPrepared() {
                videoPlayer.start();
            }
        });
    videoPlayer.setVideoURI(Uri.parse(url));
}

    // Every fourth preview first shows an interstitial ad when one is ready.
    public void playWithAd(TemplateItem template, String url) {
            // The thumbnail tap raises the count before calling here, so the fourth tap takes this
            // branch and resets the count to zero whichever way it goes; taps one to three play at
            // once.
            if (VidMakerApp.templateTapCount == 4) {
                if (interstitialAd.isAdLoaded()) {
                    // The preview is not played here; onInterstitialDismissed plays
                    // pendingTemplate. Loading again right after show readies an ad for the next
                    // fourth tap.
                    interstitialAd.show();
                    interstitialAd.loadAd();
                    VidMakerApp.templateTapCount = 0;
                } else if (interstitialHelper.isLoaded()) {
                    // The preview plays from onAdClosed in the listener set in onCreate.
                    interstitialHelper.show();
                    VidMakerApp.templateTapCount = 0;
                } else {
                    playVideo(template, url);
                    VidMakerApp.templateTapCount = 0;
                }
            } else {
                playVideo(template, url);
            }

    }

    @Override
    public void onDestroy() {
        // The database opened in onCreate.
        templateDatabase.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview, stopping playback and leaving fullscreen; only a back
        // press with the player hidden leaves the activity.
        if (videoContainer.getVisibility() == View.VISIBLE) {
            videoPlayer.pause();
            videoPlayer.stopPlayback();
            exitFullscreen();
            videoContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivf_template_act);
        // Both interstitials are created and start loading here so that one may be ready by the
        // fourth tap. Their dismiss and close callbacks are where a preview held back for an ad
        // gets played.
        interstitialAd = new InterstitialAd(this, VidMakerApp.fbInterstitialAdId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // When this ad fails while a tap waits on it, interstitialHelper is used instead, but
                // only if its isLoaded() check passes. Otherwise nothing plays for this tap.
                if (IVF_Act_Template.this.pendingTemplate != null && IVF_Act_Template.this.interstitialHelper.isLoaded()) {
                    IVF_Act_Template.this.interstitialHelper.show();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Plays the preview that was waiting when this ad was shown.
                IVF_Act_Template.this.playVideo(IVF_Act_Template.this.pendingTemplate, IVF_Act_Template.this.pendingUrl);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

        });
        this.interstitialHelper =new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        this.interstitialHelper.setAdUnitId( VidMakerApp.admobBannerAdId);
        this.interstitialHelper.loadAd(new AdRequest.Builder().build());
        this.interstitialHelper.setAdListener( new AdListener() {
            
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    IVF_Act_Template.this.playVideo(IVF_Act_Template.this.pendingTemplate, IVF_Act_Template.this.pendingUrl);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Playback goes ahead without an ad only while a tap is still waiting; after
                    // playVideo has run, pendingTemplate is null and a late failure does nothing.
                    if (IVF_Act_Template.this.pendingTemplate != null) IVF_Act_Template.this.playVideo(IVF_Act_Template.this.pendingTemplate, IVF_Act_Template.this.pendingUrl);
                }
            });
        interstitialAd.loadAd();

        this.recyclerView = findViewById(R.id.ivf_rec_temp_vid);
        this.videoContainer = findViewById(R.id.ivf_rel_video_view);
        this.closeButton = findViewById(R.id.ivf_img_close_video_view);
        this.backButton = findViewById(R.id.ivf_img_back);
        this.videoPlayer = findViewById(R.id.ivf_dev_video_view_player);
        this.videoPlayer.setRepeatMode(1);
        this.createButton = findViewById(R.id.ivf_tem_create_vid);
        this.emptyLayout = findViewById(R.id.ivf_temp_lin_nodata);
        // Requests up to five native ads; the adapter takes them one at a time with nextNativeAd
        // once onAdsLoaded reports them ready.
        this.nativeAdsManager = new NativeAdsManager(getApplicationContext(), VidMakerApp.fbNativeAdId, 5);
        this.nativeAdsManager.loadAds();
        this.nativeAdsManager.setListener(this);
        // The layout is not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        this.adapter = new TemplateAdapter(this.nativeAdsManager);
        this.recyclerView.setAdapter(this.adapter);
        this.templateDatabase = new TemplateDbHelper(getApplication());
        // The database stays open for the activity's life; onDestroy closes it.
        this.templateDatabase.openDatabase();
        this.templates = new ArrayList<>();

        // The overlay folder is created if missing, and every existence check below looks inside
        // it.
        File templateDir = new File(VidMakerApp.overlayFolder);
        if (!templateDir.exists()) {
            templateDir.mkdirs();
        }
        // Keep only templates whose video is present on disk; drop the others from the database.
        ArrayList<TemplateItem> allTemplates = new ArrayList<>(this.templateDatabase.getAllTemplates());
        for (int i = 0; i < allTemplates.size(); i++) {
            // Only the file name of videoPath is used: a videoPath ending in x.mp4 is looked for
            // as x.mp4 inside the overlay folder, whatever folder videoPath itself names.
            File file = new File(templateDir, new File(allTemplates.get(i).videoPath).getName());
            Log.d("My Templet ==>>", "$$$$$$$$$$  ===>>>>" + file.getAbsolutePath());
            if (file.exists()) {
                this.templates.add(allTemplates.get(i));
            } else {
                // Removes the rows whose blackvideo column equals this template's videoPath, so
                // the template is not listed next time either.
                this.templateDatabase.database.execSQL("delete from templateDB  where blackvideo = ?", new Object[]{allTemplates.get(i).videoPath});
            }
        }
        // The no-data layout is only ever shown here, never hidden, since the list is filled just
        // once in onCreate.
        if (this.templates.size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
        this.adapter.notifyDataSetChanged();

        // Same close steps as onBackPressed, but it does nothing when the player is already
        // hidden.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            
                @Override
                public void onClick(View view) {
                    if (IVF_Act_Template.this.videoContainer.getVisibility() == View.VISIBLE) {
                        IVF_Act_Template.this.videoPlayer.pause();
                        IVF_Act_Template.this.videoPlayer.stopPlayback();
                        IVF_Act_Template.this.exitFullscreen();
                        IVF_Act_Template.this.videoContainer.setVisibility(View.GONE);
                    }
                }
            });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            
                @Override
                public void onClick(View view) {
                    IVF_Act_Template.this.finish();
                }
            });

        this.createButton.setOnClickListener(new View.OnClickListener() {
           
                @Override
                public void onClick(View view) {
                    // Nothing happens until a template has been previewed, or when that template's
                    // video is not in the overlay folder.
                    if (IVF_Act_Template.this.selectedTemplate != null) {
                        File videoFile = new File(IVF_Act_Template.this.selectedTemplate.videoPath);
                        File templateDir = new File(VidMakerApp.overlayFolder);
                        if (!templateDir.exists()) {
                            templateDir.mkdirs();
                            videoFile.mkdir();
                        }
                        File outputFile = new File(templateDir, videoFile.getName());
                        if (outputFile.exists()) {
                            IVF_Act_Template.this.videoPlayer.pause();
                            IVF_Act_Template.this.videoPlayer.stopPlayback();
                            // Values for the next screen go into static VidMakerApp fields before
                            // it starts; outputPath now holds the local file path instead of the
                            // remote address the thumbnail tap stored.
                            VidMakerApp.outputPath = outputFile.getAbsolutePath();
                            VidMakerApp.videoSeconds = IVF_Act_Template.this.selectedTemplate.videoSeconds;
                            try {
                                VidMakerApp.overlayImage = IVF_Act_Template.this.selectedTemplate.overlayImage;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(IVF_Act_Template.this.getApplicationContext(), IVF_Act_Gallery.class);
                            intent.putExtra("ivf_pref_how_many", Integer.valueOf(IVF_Act_Template.this.selectedTemplate.howMany));
                            IVF_Act_Template.this.startActivity(intent);
                            // The preview is hidden and fullscreen cleared so that returning to
                            // this screen shows the list.
                            IVF_Act_Template.this.exitFullscreen();
                            IVF_Act_Template.this.videoContainer.setVisibility(View.GONE);
                            return;
                        }
                    }
                }
            });
    }

    /**
     * Undoes the FLAG_FULLSCREEN that the thumbnail tap adds when it opens the preview.
     */
    public final void exitFullscreen() {

     
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Opens a chooser to send videoFile with a promotional text. Before Android N a plain file Uri
     * is attached; from N on a FileProvider content Uri is used instead, since newer versions
     * reject file Uris passed to other apps.
     */
    public void shareVideo(File videoFile) {
        Uri videoUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                // When no app can take the share, the exception is caught and only logged.
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            // The authority has to match a FileProvider declared for the app, and the file has to
            // sit in one of that provider's configured paths.
            videoUri = FileProvider.getUriForFile(this, "com.daltenix.magic.vidmakerr.share", videoFile);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
            shareIntent.setType("video/*");
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            startActivity(Intent.createChooser(shareIntent, "Share Video using"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one row's video to mOutputPath through a temporary file, shows percent progress in
     * that row's views, and shares the file once it is complete. A new task is built on each share
     * tap with the views of the tapped row.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, String, String> {
        public ImageView mDown;
        public ProgressBar mProgressDownload;
        public TextView mtxtProdownVid;
        public RelativeLayout relProDown;

        public DownloadTask(String videoUrl, String outputPath, Integer videoSize, ImageView down, RelativeLayout relProDown, ProgressBar progressDownload, TextView txtProdownVid) {
            this.mOutputPath = outputPath;
            this.mVideoUrl = videoUrl;
            this.mVideoSize = videoSize;
            this.mDown = down;
            this.relProDown = relProDown;
            this.mProgressDownload = progressDownload;
            this.mtxtProdownVid = txtProdownVid;
        }

        /**
         * Final destination; mTempPath is derived from it in onPreExecute.
         */
        public String mOutputPath;
        public String mTempPath;
        public String mVideoUrl;
        /**
         * Expected byte count, used as the denominator of the progress percentage.
         */
        public Integer mVideoSize;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The temp path swaps ".mp4" for ".temp", so clip.mp4 becomes clip.temp and a
            // half-written file never carries the final name that the share button checks. A
            // leftover temp from an earlier run is deleted first.
            this.mTempPath = this.mOutputPath.replace(".mp4", ".temp");
            File temp = new File(this.mTempPath);
            if (temp.exists()) {
                temp.delete();
            }
            // The row's share icon gives way to the progress block until onPostExecute restores
            // it.
            this.mDown.setVisibility(View.GONE);
            this.relProDown.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            try {
                URL url = new URL(this.mVideoUrl);
                url.openConnection().connect();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(this.mTempPath);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // Percent is 100 times the bytes so far divided by mVideoSize, computed in
                    // long before the int cast: 512000 of 1024000 bytes gives 50. A stream longer
                    // than mVideoSize goes past 100, and a null or zero mVideoSize throws here and
                    // ends in the catch, leaving only the temp file.
                    publishProgress("" + ((int) ((100 * total) / this.mVideoSize)));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // The rename to the final name comes after every byte is written and both streams
                // are closed, so the final file appears only for a complete download.
                new File(this.mTempPath).renameTo(new File(this.mOutputPath));
                return null;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return null;
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            try {
                // The value is the string sent by publishProgress, parsed back to an int for both
                // the bar and the percent label.
                this.mProgressDownload.setProgress(Integer.parseInt(values[0]));
                this.mtxtProdownVid.setText(Integer.parseInt(values[0]) + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // This runs on the UI thread after both the success and the failure path, since
            // doInBackground returns null either way; only a finished download is shared.
            if (new File(this.mOutputPath).exists()) IVF_Act_Template.this.shareVideo(new File(this.mOutputPath));
            // The row goes back to showing its share icon whether or not the download finished.
            this.relProDown.setVisibility(View.GONE);
            this.mDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of one list row; each row layout carries both the template part and a native
     * ad card, and the adapter shows or hides that card.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TextView mtxtSizeDownVid;
        public RelativeLayout relProDown;
        public ImageView mshare;
        public ProgressBar mProgressDownload;
        public RelativeLayout relCre_down_share;
        public ImageView thumb;
        public TextView title;

        public CardView fcardView;
        public NativeAdLayout nativeAdLayout;
        public MediaView mediaView;
        public TextView nativeAdTitle;
        public TextView nativeAdBody;
        public TextView nativeAdSocialContext;
        public TextView sponsoredLabel;
        public TextView nativeAdCallToAction;
        public RelativeLayout adCallToAction;
        public MediaView nativeAdIcon;
        public LinearLayout adChoicesContainer;
        public LinearLayout nativeAdFacebook;

        public TemplateViewHolder(View view) {


            super(view);
            this.thumb = view.findViewById(R.id.ivf_vid_thumb_main);
            this.title =  view.findViewById(R.id.ivf_txt_name_vid_data);
            this.relCre_down_share =  view.findViewById(R.id.ivf_rel_cre_img_down);
            this.mshare =  view.findViewById(R.id.ivf_share_filr_bt);
            TextView mtxtcreateDownVid =  view.findViewById(R.id.ivf_txt_creat_don_up);
            this.relProDown =  view.findViewById(R.id.ivf_rel_prog_down_vid_data);
            this.mProgressDownload =  view.findViewById(R.id.ivf_prog_show_download);
            this.mtxtSizeDownVid =  view.findViewById(R.id.ivf_txt_pro_down_vid_size);
            this.fcardView = view.findViewById(R.id.ivf_adapt_card_ads);
            this.nativeAdLayout = view.findViewById(R.id.ivf_facebook_native_layout);
            this.mediaView =  view.findViewById(R.id.ivf_facebook_mediaview);
            this.nativeAdTitle =  view.findViewById(R.id.ivf_facebook_native_title);
            this.nativeAdBody =  view.findViewById(R.id.ivf_facebbok_native_body);
            this.nativeAdSocialContext =  view.findViewById(R.id.ivf_facebook_native_social);
            this.sponsoredLabel =  view.findViewById(R.id.ivf_facebook_sponser_lable);
            this.nativeAdCallToAction =  view.findViewById(R.id.ivf_facebook_native_txt);
            this.adCallToAction =  view.findViewById(R.id.ivf_facebook_native_calltoaction);
            this.nativeAdIcon =  view.findViewById(R.id.ivf_facebook_native_icon);
            this.adChoicesContainer =  view.findViewById(R.id.ivf_facebook_choicecontainr);
            this.nativeAdFacebook = view.findViewById(R.id.ivf_facebook_adunit);
        }
    }

    /**
     * Binds one row per template; rows at positions 5, 10, 15 and so on also show a native ad
     * card, so ads sit inside template rows instead of adding rows to the count.
     */
    public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Position bound last, used to pick the animation by scroll direction; -1 makes the first
         * bind count as moving down.
         */
        public int lastPosition = -1;
        /**
         * Native ads already handed to ad rows, one per ad slot; a slot may hold null after a
         * failed fetch.
         */
        public List<NativeAd> nativeAds;
        public NativeAdsManager adsManager;

        public TemplateAdapter(NativeAdsManager nativeAdsManager) {
            this.adsManager = nativeAdsManager;
            this.nativeAds = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            if (IVF_Act_Template.this.templates == null) {
                return 0;
            }
            return IVF_Act_Template.this.templates.size();
        }

        // Every fifth row (except the first) carries a native ad.
        @Override
        public int getItemViewType(int position) {
            // Type 1 marks an ad row: position 5 gives 1, while 0 and 7 give 0. Both types use the
            // same holder and layout.
            return (position == 0 || !(position % 5 == 0)) ? 0 : 1;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type inflates the same row layout; onBindViewHolder decides whether the
            // ad card inside it shows.
            return new TemplateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adpt_ivf_template, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            final TemplateItem item = IVF_Act_Template.this.templates.get(position);
            View view = holder1.itemView;
            // A position beyond the last one bound picks the down animation, any other the up one:
            // after binding 7, binding 8 uses down and binding 3 uses up.
            int animationId = position > this.lastPosition ? R.anim.ivf_anim_down_scale : R.anim.ivf_anim_up_scale;

            try {
                view.startAnimation(AnimationUtils.loadAnimation(IVF_Act_Template.this.getApplicationContext(), animationId));
                // lastPosition only moves when the animation loaded and started without throwing.
                this.lastPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }

            TemplateViewHolder holder = (TemplateViewHolder) holder1;
            // The thumbnail is loaded from the remote content host by imageName.
            Glide.with(IVF_Act_Template.this.getApplicationContext())
                    .load("http://content.example/" + item.imageName).into(holder.thumb);

            holder.title.setText(item.title);

            // Opens the gallery for this row's template, closing the preview first if it is
            // showing. Nothing opens when the template's video is not in the overlay folder,
            // although blackVideoPath has already been set by then.
            holder.relCre_down_share.setOnClickListener(new View.OnClickListener() {
                
                    @Override
                    public void onClick(View view) {
                        VidMakerApp.blackVideoPath = item.videoPath;
                        if (IVF_Act_Template.this.videoContainer.getVisibility() == View.VISIBLE) {
                            IVF_Act_Template.this.videoPlayer.pause();
                            IVF_Act_Template.this.videoPlayer.stopPlayback();
                            IVF_Act_Template.this.exitFullscreen();
                            IVF_Act_Template.this.videoContainer.setVisibility(View.GONE);
                            File videoFile = new File(VidMakerApp.blackVideoPath);
                            File templateDir = new File(VidMakerApp.overlayFolder);
                            if (!templateDir.exists()) {
                                templateDir.mkdirs();
                                videoFile.mkdir();
                            }
                            File outputFile = new File(templateDir, videoFile.getName());
                            if (!outputFile.exists()) {
                                return;
                            }
                            // Fields for the next screen; the view and download counts and the
                            // date text are reset for a new video.
                            VidMakerApp.outputPath = outputFile.getAbsolutePath();
                            VidMakerApp.videoSeconds = item.videoSeconds;
                            VidMakerApp.videoTitle = item.title;
                            VidMakerApp.viewCount = 0;
                            VidMakerApp.downloadCount = 0;
                            VidMakerApp.videoDateTime = "";
                            try {
                                VidMakerApp.overlayImage = item.overlayImage;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(IVF_Act_Template.this.getApplicationContext(), IVF_Act_Gallery.class);
                            intent.putExtra("ivf_pref_how_many", Integer.valueOf(item.howMany));
                            IVF_Act_Template.this.startActivity(intent);
                            return;
                        }
                        // Player hidden: the same steps, without closing a preview.
                        IVF_Act_Template.this.videoPlayer.pause();
                        IVF_Act_Template.this.videoPlayer.stopPlayback();
                        File videoFile = new File(VidMakerApp.blackVideoPath);
                        File templateDir = new File(VidMakerApp.overlayFolder);
                        if (!templateDir.exists()) {
                            templateDir.mkdirs();
                            videoFile.mkdir();
                        }
                        File outputFile = new File(templateDir, videoFile.getName());
                        if (!outputFile.exists()) {
                            return;
                        }
                        VidMakerApp.outputPath = outputFile.getAbsolutePath();
                        VidMakerApp.videoSeconds = item.videoSeconds;
                        VidMakerApp.videoTitle = item.title;
                        VidMakerApp.viewCount = 0;
                        VidMakerApp.downloadCount = 0;
                        VidMakerApp.videoDateTime = "";
                        try {
                            VidMakerApp.overlayImage = item.overlayImage;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(IVF_Act_Template.this.getApplicationContext(), IVF_Act_Gallery.class);
                        intent.putExtra("ivf_pref_how_many", Integer.valueOf(item.howMany));
                        IVF_Act_Template.this.startActivity(intent);
                    }
                });


            holder.mshare.setOnClickListener(new View.OnClickListener() {
                
                    @Override
                    public void onClick(View view) {
                        // The share copy is named after fileName and kept in the share folder,
                        // apart from the overlay folder that templates are read from.
                        File videoFile = new File(String.valueOf(item.fileName));
                        File templateDir = new File(VidMakerApp.shareVideoFolder);
                        if (!templateDir.exists()) {
                            templateDir.mkdirs();
                            videoFile.mkdir();
                        }
                        File outputFile = new File(templateDir, videoFile.getName());
                        if (outputFile.exists()) {
                            // An existing copy is shared at once; otherwise it is downloaded with
                            // totalSize as the expected length, and DownloadTask shares it once
                            // the download completes.
                            IVF_Act_Template.this.shareVideo(outputFile);
                        } else new DownloadTask("http://content.example/" + item.fileName, outputFile.getAbsolutePath(), item.totalSize, holder.mshare, holder.relProDown, holder.mProgressDownload, holder.mtxtSizeDownVid).execute();
                    }
                });

            // Taps while the preview is showing still record the pending template and raise the
            // tap count, but nothing new plays.
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recorded before playWithAd runs, so ad callbacks that fire later can play
                    // this template.
                    IVF_Act_Template.this.pendingTemplate = item;
                    IVF_Act_Template.this.pendingUrl = "http://content.example/" + item.fileName;
                    VidMakerApp.templateTapCount++;
                    if (IVF_Act_Template.this.videoContainer.getVisibility() == View.GONE) {
                        IVF_Act_Template.this.selectedTemplate =  item;
                        // outputPath holds the remote video address here; the create button
                        // replaces it with the local file path before opening the gallery.
                        VidMakerApp.outputPath = "http://content.example/" + item.videoPath;
                        VidMakerApp.videoSeconds = item.videoSeconds;
                        IVF_Act_Template.this.playWithAd( item, "http://content.example/" + item.fileName);

                        // Fullscreen and the player container are shown at once, even when an
                        // interstitial is shown before the preview plays.
                        IVF_Act_Template.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        IVF_Act_Template.this.videoContainer.setVisibility(View.VISIBLE);
                    }
                }
            });

            if (getItemViewType(position) == 1) {
                NativeAd nativeAd = null;
                // An ad row reads the cache at position / 5 - 1, so rows 5, 10 and 15 use indexes 0,
                // 1 and 2. New ads are appended in the order ad rows first bind.
                int index = position / 5 - 1;
                if (this.nativeAds.size() > index) {
                    nativeAd = this.nativeAds.get(index);
                } else if (IVF_Act_Template.this.adsLoaded) {
                    // A new ad is taken only when this slot has none cached and the manager has
                    // reported ads loaded; otherwise the card binds empty.
                    NativeAd nextAd = this.adsManager.nextNativeAd();
                    try {
                        // An invalidated ad is still shown but not cached, so the next bind of
                        // this slot asks the manager again.
                        if (!nextAd.isAdInvalidated()) {
                            this.nativeAds.add(nextAd);
                            nativeAd = nextAd;
                        } else {
                            nativeAd = nextAd;
                        }
                    } catch (Exception e) {
                        // When taking or checking the ad throws, a null keeps this slot's place in
                        // the cache, so the slot stays empty from then on; a fresh load starts,
                        // and new ads wait until onAdsLoaded sets adsLoaded again.
                        e.printStackTrace();
                        this.nativeAds.add(null);
                        this.adsManager.loadAds();
                        IVF_Act_Template.this.adsLoaded = false;
                    }
                }
                holder.fcardView.setVisibility(View.VISIBLE);
                // Cleared on each bind so a recycled row does not keep an older AdOptionsView.
                holder.adChoicesContainer.removeAllViews();
                if (nativeAd != null) {

                    holder.nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    holder.nativeAdBody.setText(nativeAd.getAdBodyText());
                    holder.nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    holder.sponsoredLabel.setText("Sponsored");
                    holder.nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    holder.adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    AdOptionsView adOptionsView = new AdOptionsView(IVF_Act_Template.this.getApplicationContext(), nativeAd, holder.nativeAdLayout);
                    holder.adChoicesContainer.addView(adOptionsView, 0);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(holder.nativeAdIcon);
                    clickableViews.add(holder.mediaView);
                    clickableViews.add(holder.adCallToAction);
                    // Only the icon, the media view and the call-to-action area take clicks for
                    // the ad.
                    nativeAd.registerViewForInteraction(holder.nativeAdLayout, holder.mediaView, holder.nativeAdIcon, clickableViews);

                    holder.nativeAdFacebook.setVisibility(View.VISIBLE);
                }
            } else {
                // Rows that are not ad rows hide the card, including rows recycled from an ad
                // position.
                holder.fcardView.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onAdsLoaded() {
        // Lets the adapter start drawing new ads from the manager.
        this.adsLoaded = true;
    }

    @Override
    public void onAdError(AdError adError) {
    }
}
