/*
 * Lists the files in the app's status folder, sorted by NewestFirstComparator, as rows with a
 * thumbnail, name, share and delete buttons, and plays a tapped file in a full-screen player
 * overlay. A thumbnail tap saves its path in pendingVideoPath and calls showAdThenPlay. On every
 * fourth tap that method tries a Facebook interstitial, then an AdMob one, and otherwise plays at
 * once. The ad close callbacks play the saved path, and playVideo sets it back to null. Rows at
 * positions 5, 10, 15 and so on also show a Facebook native ad card once onAdsLoaded has set
 * adsLoaded. Back and the close button hide the overlay before back can close the screen.
 */
package com.daltenix.magic.vidmakerr;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.main.NewestFirstComparator;
import app.main.VidMakerApp;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class IVF_ActCreation extends AppCompatActivity implements NativeAdsManager.Listener {

    public RecyclerView recyclerView;
    public RelativeLayout videoContainer;
    public VideoView videoView;
    public ImageView backButton;
    public ImageView closeVideoButton;
    public LinearLayout emptyView;
    public CreationAdapter adapter;
    /**
     * Absolute paths behind the list. The adapter reads this list directly for its count and for
     * binding, and a confirmed delete removes an entry by its index.
     */
    public ArrayList<String> videoPaths = new ArrayList<>();

    @Override
    public void onDestroy() {
        // The ad holds this screen through its listener, and the player its video.
        interstitialAd.destroy();
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the overlay is up, back only pauses, restores the status bar and hides the
        // overlay; the activity closes on a later back press.
        if (videoContainer.getVisibility() == View.VISIBLE) {
            videoView.pause();
            clearFullScreenFlag();
            videoContainer.setVisibility(View.GONE);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Path of the tapped file while it waits on an interstitial. It is null when no tap is
     * waiting, which is what the error callbacks check before acting.
     */
    public String pendingVideoPath;

    public void showAdThenPlay(String path) {
        // The interstitial is tried only when the shared counter reaches exactly 4; the thumbnail
        // tap increments it first, so an ad is tried on every fourth play. The counter is reset on
        // that turn whether or not an ad was ready.
        if (VidMakerApp.creationTapCount == 4) {
            if (interstitialAd.isAdLoaded()) {
                // Playback waits for onInterstitialDismissed. A new ad is requested right after
                // showing, so a later ad turn may find one loaded.
                interstitialAd.show();
                interstitialAd.loadAd(); // reload for next time
                VidMakerApp.creationTapCount = 0;
            } else if (interstitialHelper.isLoaded()) {
                // Playback of the saved path happens in the AdMob onAdClosed callback.
                interstitialHelper.show();
                VidMakerApp.creationTapCount = 0;
            } else {
                playVideo(path); // If ad not ready, fallback to direct play
                VidMakerApp.creationTapCount = 0;
            }
        } else {
            playVideo(path); // Not the ad turn yet, play directly
        }
    }

    /**
     * Asked for up to 5 Facebook native ads; the adapter pulls them one at a time with
     * nextNativeAd.
     */
    public NativeAdsManager nativeAdsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivf_creation_act);

        // The listener is attached here, before loadAd is issued further down, so every callback
        // of the first load reaches it.
        interstitialAd = new InterstitialAd(this, VidMakerApp.fbInterstitialAdId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The tapped file plays only once the ad is closed, using the path the tap saved.
                playVideo(pendingVideoPath);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a Facebook ad error while a tap waits on it only the AdMob ad is attempted;
                // nothing is played here, so the user must tap again if neither ad shows.
                if (pendingVideoPath != null && interstitialHelper.isLoaded()) {
                    interstitialHelper.show();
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
        // Admob Interstitial
        interstitialHelper = new com.google.android.gms.ads.InterstitialAd(this.getApplicationContext());
        interstitialHelper.setAdUnitId(VidMakerApp.admobBannerAdId);
        interstitialHelper.loadAd(new AdRequest.Builder().build());

        // Admob Interstitial Listeners
        interstitialHelper.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                playVideo(pendingVideoPath);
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

            // Called with an error code; plays the pending video, if a tap waits on one, so a
            // failed ad does not block playback.
            @Override
            public void onAdFailedToLoad(int i) {
                if (pendingVideoPath != null) playVideo(pendingVideoPath);
            }

            @Override
            public void onAdLoaded() {
            }

        });
        // Until this load finishes, isAdLoaded is false and showAdThenPlay falls through to the
        // AdMob ad or to direct play.
        interstitialAd.loadAd();
        recyclerView = findViewById(R.id.ivf_creation_recycler);
        videoContainer = findViewById(R.id.ivf_cre_rel_vidview);
        videoView = findViewById(R.id.ivf_cre_videoview_playr);
        videoView.setRepeatMode(1);
        backButton = findViewById(R.id.ivf_img_back);
        closeVideoButton = findViewById(R.id.ivf_cre_close_video);
        emptyView = findViewById(R.id.ivf_lin_no_data);
        nativeAdsManager = new NativeAdsManager(getApplicationContext(), VidMakerApp.fbNativeAdId, 5);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter reads videoPaths from the activity, so filling the list below and calling
        // notifyDataSetChanged is enough to show the rows.
        adapter = new CreationAdapter(nativeAdsManager);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoPaths = new ArrayList<>();
        String path = VidMakerApp.statusFolder;
        File dir = new File(path);
        // listFiles gives null for a missing or unreadable folder, so both the sort and the copy
        // check for null; either case leaves videoPaths empty.
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
        } else
            Arrays.sort(files, new NewestFirstComparator(this));

        try {
            if (files != null) {
                if (files.length != 0) {

                    for (File file : files) {
                        videoPaths.add(file.getAbsolutePath());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty view is set once, from this start-up scan.
        if (videoPaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Does the same as back while the overlay is shown: pause, restore the status bar, hide
        // the overlay.
        closeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoContainer.getVisibility() == View.VISIBLE) {
                    videoView.pause();
                    clearFullScreenFlag();
                    videoContainer.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Shares one file through the system chooser with a fixed message. Below Android 7.0 a plain
     * file URI is sent. From 7.0 on, the file is wrapped in a content URI from the app's
     * FileProvider and the receiver gets read permission, because file URIs handed to other apps
     * are refused there.
     */
    public void shareVideo(File videoFile) {
        int apiVersion = Build.VERSION.SDK_INT;

        try {
            if (apiVersion < Build.VERSION_CODES.N) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            } else {
                Uri videoURI = FileProvider.getUriForFile(this, "com.daltenix.magic.vidmakerr.share", videoFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            }
        } catch (ActivityNotFoundException e) {
            // If no app can take the share, the error is only logged.
            e.printStackTrace();
        }
    }

    /**
     * A native load error leaves adsLoaded as it was, so ad rows bound meanwhile show an empty
     * card.
     */
    @Override
    public void onAdError(AdError adError) {

    }

    public InterstitialAd interstitialAd;

    /**
     * Sets the flag the adapter checks before asking the manager for an ad. Rows already bound are
     * not refreshed, so ads appear only as rows are bound again.
     */
    @Override
    public void onAdsLoaded() {
        adsLoaded = true;
    }

    public Boolean videoPrepared = false, adsLoaded = false;

    /**
     * One row per entry of videoPaths. Ad rows are ordinary file rows with their ad card shown,
     * not extra items, so the item count equals the file count.
     */
    public class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public NativeAdsManager adsManager;
        /**
         * Native ads cached in the order ad rows were first bound. A null entry marks a slot whose
         * fetch threw, and that slot stays without ad content.
         */
        public List<NativeAd> ads;

        public CreationAdapter(NativeAdsManager adsManager) {
            this.adsManager = adsManager;
            this.ads = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return videoPaths == null ? 0 : videoPaths.size();
        }

        /**
         * Position of the last bound row. Binding a position past it uses the scale-down
         * animation, as when scrolling down; otherwise the scale-up one is used.
         */
        public int lastAnimatedPosition = -1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpt_ivf_mycre, parent, false);
            return new CreationViewHolder(v);
        }

        // Every fifth row (except the first) carries a native ad
        @Override
        public int getItemViewType(int position) {
            // Position 0 is excluded because 0 % 5 is also 0.
            if (position == 0) {
                return 0;
            }
            return position % 5 == 0 ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String path = videoPaths.get(position);
            final View itemView = holder.itemView;
            try {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                        position > lastAnimatedPosition ? R.anim.ivf_anim_down_scale : R.anim.ivf_anim_up_scale);
                itemView.startAnimation(animation);
                lastAnimatedPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
            CreationViewHolder videoHolder = (CreationViewHolder) holder;
            // Glide loads the thumbnail straight from the file path.
            Glide.with(getApplicationContext()).load(path).into(videoHolder.thumbnail);
            final File file = new File(path);
            videoHolder.nameText.setText(file.getName());
            videoHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(file);
                }
            });
            // The position is fixed at bind time. After a delete, notifyDataSetChanged rebinds
            // every row, so each listener gets a current position.
            videoHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, file, position));

            videoHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingVideoPath = videoPaths.get(position); // Set video path to play after ad

                    VidMakerApp.creationTapCount++;
                    showAdThenPlay(videoPaths.get(position)); // Show ad if possible, then play
                    // The overlay is shown at once, even on an ad turn; the video itself starts
                    // only when playVideo prepares it.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoContainer.setVisibility(View.VISIBLE);
                }
            });


            int viewType = getItemViewType(position);
            if (viewType == 1) {
                // Show ad
                NativeAd nativeAd = null;
                // Cached ads are keyed by position / 5 - 1, as the first ad row is 5; for example
                // row 10 uses index 1. An entry is cached only in the order rows are first bound,
                // so skipping a row can shift which ad a later row gets.
                if (ads.size() > position / 5 - 1) {
                    nativeAd = ads.get(position / 5 - 1);
                } else {
                    // Without loaded ads nothing is cached, so nativeAd stays null and the card is
                    // shown empty; a later bind of this row tries again.
                    if (adsLoaded) {
                        NativeAd nextAd = adsManager.nextNativeAd();
                        try {
                            // An invalidated ad is still shown this time but not cached, so the
                            // next bind of this row asks the manager again.
                            if (!nextAd.isAdInvalidated()) {
                                ads.add(nextAd);
                            }
                            nativeAd = nextAd;
                        } catch (Exception e) {
                            // If calling the fetched ad throws, nativeAd stays null and a null is
                            // cached for the slot. A fresh load is requested, and adsLoaded stays
                            // false until onAdsLoaded runs again.
                            e.printStackTrace();
                            ads.add(null);
                            adsManager.loadAds();
                            adsLoaded = false;
                        }
                    }
                }

                videoHolder.adCard.setVisibility(View.VISIBLE);
                // Holders are recycled, so the choices container is emptied first; otherwise ad
                // option views would pile up across binds.
                videoHolder.choicesContainer.removeAllViews();
                if (nativeAd != null) {

                    String titleProduct = nativeAd.getAdvertiserName();
                    String bodyText = nativeAd.getAdBodyText();
                    String socialContext = nativeAd.getAdSocialContext();
                    String sponsoredProduct = "Sponsored";
                    String callButton = nativeAd.getAdCallToAction();

                    videoHolder.adTitle.setText(titleProduct);
                    videoHolder.adBody.setText(bodyText);
                    videoHolder.adSocialContext.setText(socialContext);
                    videoHolder.sponsoredLabel.setText(sponsoredProduct);
                    videoHolder.adCallToActionText.setText(callButton);

                    // INVISIBLE rather than GONE keeps the button's space, so the card layout does
                    // not shift.
                    videoHolder.ctaContainer.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, videoHolder.nativeAdLayout);
                    videoHolder.choicesContainer.addView(adOptionsView, 0);

                    List<View> allClickableViews = new ArrayList<>();
                    allClickableViews.add(videoHolder.adIcon);
                    allClickableViews.add(videoHolder.adMediaView);
                    allClickableViews.add(videoHolder.ctaContainer);

                    // Only the icon, the media view and the call-to-action area respond to clicks
                    // on the ad.
                    nativeAd.registerViewForInteraction(videoHolder.nativeAdLayout, videoHolder.adMediaView, videoHolder.adIcon, allClickableViews);
                    videoHolder.adUnitContainer.setVisibility(View.VISIBLE);

                }

            } else {
                // A recycled holder may still show a card from an ad row, so non-ad rows hide it.
                videoHolder.adCard.setVisibility(View.GONE);

            }

        }
    }

    // Admob Interstitial
    public com.google.android.gms.ads.InterstitialAd interstitialHelper;

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, deleteButton, shareButton;
        public TextView nameText;

        public CardView adCard;
        public LinearLayout adUnitContainer;
        public com.facebook.ads.MediaView adMediaView;
        public NativeAdLayout nativeAdLayout;
        public com.facebook.ads.MediaView adIcon;
        public TextView adTitle;
        public TextView adBody;
        public TextView adSocialContext;
        public TextView adCallToActionText;
        public RelativeLayout ctaContainer;
        public LinearLayout choicesContainer;
        public TextView sponsoredLabel;

        public CreationViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivf_cre_vid_thumb);
            nameText = itemView.findViewById(R.id.ivf_cre_vide_name);
            deleteButton = itemView.findViewById(R.id.ivf_cre_vid_delet);
            shareButton = itemView.findViewById(R.id.ivf_cre_share_video);
            adCard = itemView.findViewById(R.id.ivf_adapt_card_ads);
            nativeAdLayout = itemView.findViewById(R.id.ivf_facebook_native_layout);
            adMediaView = itemView.findViewById(R.id.ivf_facebook_mediaview);
            adTitle = itemView.findViewById(R.id.ivf_facebook_native_title);
            adBody = itemView.findViewById(R.id.ivf_facebbok_native_body);
            adSocialContext = itemView.findViewById(R.id.ivf_facebook_native_social);
            sponsoredLabel = itemView.findViewById(R.id.ivf_facebook_sponser_lable);
            adCallToActionText = itemView.findViewById(R.id.ivf_facebook_native_txt);
            ctaContainer = itemView.findViewById(R.id.ivf_facebook_native_calltoaction);
            adIcon = itemView.findViewById(R.id.ivf_facebook_native_icon);
            choicesContainer = itemView.findViewById(R.id.ivf_facebook_choicecontainr);
            adUnitContainer = itemView.findViewById(R.id.ivf_facebook_adunit);

        }
    }

    /**
     * Asks for confirmation before deleting; the file and index come from the row at bind time.
     */
    public class DeleteClickListener implements View.OnClickListener {
        public final CreationAdapter adapter;
        public final File file;
        public final int position;

        public DeleteClickListener(CreationAdapter adapter, File file, int position) {
            this.adapter = adapter;
            this.file = file;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(IVF_ActCreation.this);
            builder.setTitle("Confirmation");
            builder.setMessage("Are you want to delete this creation ?");
            builder.setPositiveButton("Yes", new ConfirmDeleteListener(this));
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            public final DeleteClickListener parent;

            public ConfirmDeleteListener(DeleteClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list entry is removed only if the file existed and was deleted; otherwise
                // the dialog closes with no change.
                if (parent.file.exists() && parent.file.delete()) {
                    // remove(int) removes by index, so the position must still match the file,
                    // which the full rebind after each change keeps true.
                    videoPaths.remove(parent.position);
                    parent.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Plays one file in the overlay. Clearing pendingVideoPath first means no later ad callback
     * plays the same tap again.
     */
    public final void playVideo(String path) {
        // The tap is answered, so no later ad callback plays it again.
        pendingVideoPath = null;
        // When custom controls are present, their title label is set to the file's name and the
        // favorite icon is hidden.
        if (videoView.getVideoControls() != null) {
            File file = new File(path);
            Objects.requireNonNull(videoView.getVideoControls()).setControl_layoutHeight(1);
            Objects.requireNonNull(videoView.getVideoControls()).setTv_videotitle("" + file.getName());
            Objects.requireNonNull(videoView.getVideoControls()).setIv_favoriteVisiblity(View.GONE);
        }
        // Resetting stops whatever was loaded before the new source is set.
        videoView.reset();
        // Playback starts on its own once the player reports the source prepared; videoPrepared
        // records that it happened.
        videoView.setOnPreparedListener(new com.devbrackets.android.exomedia.listener.OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoPrepared = true;
                videoView.start();
            }
        });
        videoView.setVideoURI(Uri.parse(path));
    }

    /**
     * Undoes the full-screen flag the thumbnail tap adds when the overlay opens.
     */
    public final void clearFullScreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
