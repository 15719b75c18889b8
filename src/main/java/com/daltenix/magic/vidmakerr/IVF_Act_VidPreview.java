/*
 * Shows the rendered video with share buttons and, while a render runs, a progress overlay, and
 * drives the ads around it. Static fields hold this screen, its VideoView, the overlay and the
 * progress labels, so the static playVideo and updateRenderProgress can reach them once onCreate
 * has set them. Rewarded-ad callbacks move a set of boolean flags. A granted reward, or a failed
 * load while a render is waiting, starts the watermark-free render service with the howMany count
 * from the launching intent. playVideo loads the result, may show a rating dialog, then shows an
 * interstitial whose close restarts playback, and the lifecycle methods pause, resume and release
 * the player and ads.
 */
package com.daltenix.magic.vidmakerr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import app.main.VidMakerApp;
import app.dialogs.RateDialog;
import app.dialogs.RenderDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bumptech.glide.Glide;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.daltenix.magic.vidmakerr.Services.IVF_Creater_Vid_Service;
import com.daltenix.magic.vidmakerr.Services.IVF_Creater_Vid_Service_without_Watermark;
import com.whygraphics.gifview.gif.GIFView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IVF_Act_VidPreview extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    /**
     * Set to this instance in onCreate; playVideo and updateRenderProgress use it for preferences,
     * the fragment manager and runOnUiThread.
     */
    public static Activity activity;
    /**
     * Set false in onCreate and true in onDestroy.
     */
    public static boolean activityDestroyed;
    /**
     * While true, the back key, the back arrow and the home icon do nothing, and onCreate does not
     * open the render dialog; onDestroy resets it to false.
     */
    public static boolean backBlocked;
    /**
     * Audience Network interstitial that playVideo tries first; its dismissal restarts the video
     * paused behind it.
     */
    public static InterstitialAd interstitialAd;
    /**
     * AdMob interstitial used when the first one is not loaded, or when it reports an error.
     */
    public static com.google.android.gms.ads.InterstitialAd interstitialHelper;
    public static NativeAd nativeAd;
    /**
     * The render overlay; playVideo hides it once the output path is known, and its empty click
     * listener keeps touches from reaching the views beneath.
     */
    public static RelativeLayout renderDialog;
    /**
     * Set once playback is prepared or started; onPause, onResume and onDestroy act on the player
     * only while it is true, and playVideo clears it until playback actually begins.
     */
    public static boolean videoPlaying;

    public static TextView progressText;
    public static TextView titleText;
    public static VideoView videoView;
    /**
     * Forwarded as "ivf_pref_how_many" to the watermark-free service; read from the launching
     * intent, with 3 when the intent carries none.
     */
    public int howMany = 0;
    /**
     * True only after onRewarded or onRewardedVideoCompleted; every other rewarded callback except
     * onRewardedVideoAdClosed sets it back to false.
     */
    public boolean rewardGranted = false;
    /**
     * When true, onRewardedVideoAdLoaded clears it and shows the ad at once; the callbacks here
     * only read and clear it.
     */
    public boolean pendingAdShow = false;
    /**
     * Read only by onRewardedVideoAdFailedToLoad: if a render was waiting, the watermark-free
     * service starts even though no ad can be shown.
     */
    public boolean pendingRender = false;
    /**
     * True only from onRewardedVideoAdOpened or onRewardedVideoStarted until a reward, close, load
     * or leave callback clears it; the lifecycle methods pause, resume or destroy the rewarded ad
     * only while it is true and the ad reports loaded.
     */
    public boolean adLoadedFlag = false;
    /**
     * Set to true only when the rewarded ad fails to load; every other callback that touches it
     * clears it.
     */
    public boolean renderFinished = false;
    public com.google.android.gms.ads.AdView admobBanner;
    public RewardedVideoAd rewardedAd;
    /**
     * Opened in onCreate unless backBlocked; both reward paths dismiss it after starting the
     * service.
     */
    public RenderDialog renderProgressDialog;
    public AdView adView;
    public ImageView play;
    public RelativeLayout rel_whatsapp;
    public RelativeLayout rel_facebook;
    public RelativeLayout rel_instagram;
    public RelativeLayout rel_more;
    public ImageView img_whatsapp;
    public ImageView img_facebook;
    public ImageView img_instagram;
    public ImageView img_more;
    /**
     * Container for the large play control; fadeOut shows it when the icon has faded and fadeIn
     * hides it.
     */
    public RelativeLayout play_button;
    /**
     * Path of the rendered file, set by playVideo; onClick does nothing until it is non-null.
     */
    public static String vidPath;
    public GIFView gifImageView;
    public NativeAdLayout mediaView;

    /**
     * Returns the given screen's rewarded ad, which that screen's onCreate creates.
     */
    public static RewardedVideoAd getRewardedAd(IVF_Act_VidPreview ivf_act_VidPreview) {
        return ivf_act_VidPreview.rewardedAd;
    }

    /**
     * The render dialog's callback: it holds the preview whose state and context the dialog
     * uses to start a render.
     */
    public static class RenderCallbackImpl implements RenderDialog.RenderCallback {
        public final IVF_Act_VidPreview preview;

        public RenderCallbackImpl(IVF_Act_VidPreview preview) {
            this.preview = preview;
        }
    }


    /**
     * Puts a new native ad into the static nativeAd, replacing any earlier one, and starts its
     * load; the listener fills nativeAdLayout only when the load succeeds, and errors are only
     * logged.
     */
    public static void loadNativeAd(Context context, NativeAdLayout nativeAdLayout) {
        nativeAd = new NativeAd(context, VidMakerApp.fbNativeAdId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("TAG_FB_NATIVE", "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG_FB_NATIVE", "---" + adError.getErrorMessage() + "--" + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("TAG_FB_NATIVE", "onAdLoaded");
                if (nativeAd != null) {
                    // Ignores a load callback from an older ad after a later call has replaced
                    // nativeAd.
                    if (nativeAd != ad) {
                        return;
                    }
                    // Detaches the ad from any views it was bound to before binding it to the
                    // freshly inflated layout.
                    nativeAd.unregisterView();
                    // The inflated root is cast to NativeAdLayout, so the layout's root element
                    // must be that type or the cast throws ClassCastException.
                    FrameLayout adLayout = (NativeAdLayout)
                            LayoutInflater.from(context).inflate(R.layout.ad_ivf_native_layout, nativeAdLayout, false);
                    nativeAdLayout.addView(adLayout);
                    LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ivf_facebook_choicecontainr);
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                    // The choices view is rebuilt on each load; clearing the container first keeps
                    // a second load from stacking two of them.
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    AdIconView nativeAdIcon = adLayout.findViewById(R.id.ivf_facebook_native_icon);
                    TextView nativeAdTitle = adLayout.findViewById(R.id.ivf_facebook_native_title);
                    MediaView nativeAdMedia = adLayout.findViewById(R.id.ivf_facebook_mediaview);
                    TextView nativeAdSocialContext = adLayout.findViewById(R.id.ivf_facebook_native_social);
                    TextView nativeAdBody = adLayout.findViewById(R.id.ivf_facebbok_native_body);
                    TextView sponsoredLabel = adLayout.findViewById(R.id.ivf_facebook_sponser_lable);
                    TextView nativeAdCallToAction = adLayout.findViewById(R.id.ivf_facebook_native_txt);
                    RelativeLayout native_ad_call_to_action = adLayout.findViewById(R.id.ivf_facebook_native_calltoaction);
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    native_ad_call_to_action.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                    // Only the title and the call-to-action container are made clickable; the
                    // media and icon views are passed separately to registerViewForInteraction.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(native_ad_call_to_action);
                    nativeAd.registerViewForInteraction(adLayout, nativeAdMedia, nativeAdIcon, clickableViews);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }


    /**
     * Animates the view's alpha from 1 to 0 over 500 ms; at the end it pins alpha at 0 and shows
     * play_button, so the large control appears only after the fade has finished.
     */
    public void fadeOut(final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setAlpha(0.0f);
                IVF_Act_VidPreview.this.play_button.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.start();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing resets every flag except rewardGranted, which alone picks the branch below.
        adLoadedFlag = false;
        pendingAdShow = false;
        pendingRender = false;
        renderFinished = false;
        // Closed without a reward: no render starts, and a fresh ad is requested so a later show
        // has one ready.
        if (!rewardGranted) {
            loadRewardedAd();
            return;
        }
        try {
            // Both branches start the same service with howMany; when the dialog is attached it is
            // dismissed and the method returns, otherwise the code below still calls dismiss and
            // any exception from it is caught and logged.
            if (renderProgressDialog != null && renderProgressDialog.isAdded()) {
                try {
                    if (isOreoOrNewer()) {
                        Intent withoutWatermarkServiceIntent = new Intent(getApplicationContext(), IVF_Creater_Vid_Service_without_Watermark.class);
                        withoutWatermarkServiceIntent.putExtra("ivf_pref_how_many", howMany);
                        startForegroundService(withoutWatermarkServiceIntent);

                    } else {
                        Intent withoutWatermarkServiceIntent = new Intent(getApplicationContext(), IVF_Creater_Vid_Service_without_Watermark.class);
                        withoutWatermarkServiceIntent.putExtra("ivf_pref_how_many", howMany);
                        startService(withoutWatermarkServiceIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    renderProgressDialog.dismiss();
                    return;

                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            try {
                if (isOreoOrNewer()) {
                    Intent withoutWatermarkServiceIntent = new Intent(getApplicationContext(), IVF_Creater_Vid_Service_without_Watermark.class);
                    withoutWatermarkServiceIntent.putExtra("ivf_pref_how_many", howMany);
                    startForegroundService(withoutWatermarkServiceIntent);

                } else {
                    Intent withoutWatermarkServiceIntent = new Intent(getApplicationContext(), IVF_Creater_Vid_Service_without_Watermark.class);
                    withoutWatermarkServiceIntent.putExtra("ivf_pref_how_many", howMany);
                    startService(withoutWatermarkServiceIntent);
                }

            } catch (Exception e22) {
                e22.printStackTrace();
            }
            try {
                renderProgressDialog.dismiss();

            } catch (Exception e222) {
                e222.printStackTrace();

            }
        } catch (Exception e5555) {
            e5555.printStackTrace();
        }
    }

    /**
     * True on API 26 and above, where a service started from the background has to go through
     * startForegroundService, which obliges the service to call startForeground soon after; every
     * render start in this class branches on it.
     */
    public Boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load clears the reward and marks renderFinished; if a render was waiting on the
        // ad, it starts anyway without the watermark instead of waiting for an ad that did not
        // load.
        adLoadedFlag = false;
        rewardGranted = false;
        pendingAdShow = false;
        renderFinished = true;
        if (pendingRender) {
            pendingRender = false;
            try {
                // When there is no dialog or isAdded() is false, only the service starts and the
                // method returns; renderProgressDialog.dismiss() is reached only when the dialog
                // exists and isAdded() holds.
                if (renderProgressDialog == null || !renderProgressDialog.isAdded()) {
                    try {
                        if (isOreoOrNewer()) {
                            Intent withoutWatermarkServiceIntent = new Intent(getApplicationContext(), IVF_Creater_Vid_Service_without_Watermark.class);
                            withoutWatermarkServiceIntent.putExtra("ivf_pref_how_many", howMany);
                            startForegroundService(withoutWatermarkServiceIntent);

                        } else {
                            Intent withoutWatermarkServiceIntent = new Intent(getApplicationContext(), IVF_Creater_Vid_Service_without_Watermark.class);
                            withoutWatermarkServiceIntent.putExtra("ivf_pref_how_many", howMany);
                            startService(withoutWatermarkServiceIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    return;
                }
                try {
                    if (isOreoOrNewer()) {
                        Intent withoutWatermarkServiceIntent = new Intent(getApplicationContext(), IVF_Creater_Vid_Service_without_Watermark.class);
                        withoutWatermarkServiceIntent.putExtra("ivf_pref_how_many", howMany);
                        startForegroundService(withoutWatermarkServiceIntent);

                    } else {

                        Intent withoutWatermarkServiceIntent = new Intent(getApplicationContext(), IVF_Creater_Vid_Service_without_Watermark.class);
                        withoutWatermarkServiceIntent.putExtra("ivf_pref_how_many", howMany);
                        startService(withoutWatermarkServiceIntent);
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    renderProgressDialog.dismiss();
                } catch (Exception e22) {
                    e22.printStackTrace();

                }
            } catch (Exception e4) {
                e4.printStackTrace();

            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        adLoadedFlag = false;
        rewardGranted = false;
        pendingRender = false;
        renderFinished = false;
        // A show requested before the ad was ready is carried out here, once, because
        // pendingAdShow is cleared before show is called.
        if (pendingAdShow) {
            pendingAdShow = false;
            rewardedAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // From here until a reward, close or leave callback, adLoadedFlag lets onPause, onResume
        // and onDestroy pause, resume and destroy the ad.
        adLoadedFlag = true;
        rewardGranted = false;
        pendingAdShow = false;
        pendingRender = false;
        renderFinished = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        // Leaves pendingRender and renderFinished as onRewardedVideoAdOpened set them.
        adLoadedFlag = true;
        rewardGranted = false;
        pendingAdShow = false;
    }

    /**
     * Reward callback: only rewardGranted set here lets onRewardedVideoAdClosed() start the
     * watermark-free render when the ad closes.
     */
    @Override
    public void onRewarded(RewardItem hgVar) {
        // adLoadedFlag drops back to false at the reward, so from then on onPause no longer pauses
        // the ad.
        adLoadedFlag = false;
        rewardGranted = true;
        pendingAdShow = false;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app clears every flag, rewardGranted included, so a later
        // onRewardedVideoAdClosed only reloads the ad and starts no render: rewarded, then left,
        // then closed ends in the reload branch.
        adLoadedFlag = false;
        rewardGranted = false;
        pendingAdShow = false;
        pendingRender = false;
        renderFinished = false;
    }

    /**
     * Animates the view's alpha from 0 to 1 over 500 ms and hides play_button as the animation
     * starts, so the large control goes away as the small icon returns.
     */
    public void fadeIn(final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                view.setAlpha(1.0f);
                IVF_Act_VidPreview.this.play_button.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    /**
     * Sets the same reward state as onRewarded, and also clears any queued render and the finished
     * flag.
     */
    @Override
    public void onRewardedVideoCompleted() {
        adLoadedFlag = false;
        rewardGranted = true;
        pendingAdShow = false;
        pendingRender = false;
        renderFinished = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below sits in one try; an exception at any step is logged and the rest of the
        // setup, listeners included, is skipped.
        try {
            VidMakerApp.rootActivity = this;
            // Keeps the display on while the render and playback run.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // FLAG_FULLSCREEN is passed as both value and mask.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.ivf_vid_preview_act);
            activity = this;
            // Clears the paused flag that playVideo checks before it loads the result.
            VidMakerApp.isPaused = false;
            activityDestroyed = false;


            // Loaded now so it can be ready by the time playVideo runs.
            interstitialAd = new InterstitialAd(this, VidMakerApp.fbInterstitialAdId);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    videoPlaying = true;
                    videoView.start();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to the AdMob interstitial
                    if (interstitialHelper.isLoaded()) {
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
            };
            interstitialAd.setAdListener(interstitialAdListener);
            // Built on the application context and loaded at once; closing it or failing to load
            // both mark playback as running and start the player.
            interstitialHelper = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
            interstitialHelper.setAdUnitId(VidMakerApp.admobBannerAdId);
            interstitialHelper.loadAd(new AdRequest.Builder().build());
            interstitialHelper.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed() {
                    videoPlaying = true;
                    videoView.start();
                }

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
                    videoPlaying = true;
                    videoView.start();
                }

            });
            interstitialAd.loadAd();

            // A 90 dp banner goes into fb_banner_ads; if it fails, the AdMob banner in the layout
            // is made visible and loaded in its place.
            adView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
            ((LinearLayout) findViewById(R.id.fb_banner_ads)).addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    IVF_Act_VidPreview.this.admobBanner = IVF_Act_VidPreview.this.findViewById(R.id.admob_baner);
                    IVF_Act_VidPreview.this.admobBanner.setVisibility(View.VISIBLE);
                    IVF_Act_VidPreview.this.admobBanner.loadAd(new AdRequest.Builder().build());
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
            adView.loadAd();
            // The view lookups below assume these ids exist in ivf_vid_preview_act; a missing one
            // leaves a null field that a later call would trip on.
            videoView = findViewById(R.id.ivf_vv_video_view_player);
            renderDialog = findViewById(R.id.ivf_video_render_dialog);
            play_button = findViewById(R.id.ivf_vv_rel_vid_ply_bt);
            mediaView = findViewById(R.id.netive_ads);
            rel_whatsapp = findViewById(R.id.ivf_vv_rel_whatsapp);
            rel_facebook = findViewById(R.id.ivf_vv_rel_facebook);
            rel_instagram = findViewById(R.id.ivf_vv_rel_insta);
            rel_more = findViewById(R.id.ivf_vv_rel_more);
            img_whatsapp = findViewById(R.id.ivf_vv_img_whatsappp);
            img_facebook = findViewById(R.id.ivf_vv_img_facebook);
            img_instagram = findViewById(R.id.ivf_vv_img_insta);
            img_more = findViewById(R.id.ivf_vv_img_more);
            LinearLayout img_back = findViewById(R.id.ivf_vv_lin_back);
            gifImageView = findViewById(R.id.ivf_vv_gif_render);
            // Plays the render animation from the app's assets while the overlay is shown.
            gifImageView.setGifResource("asset:gif_render");

            // This instance is both the rewarded ad's owner and its listener, through
            // RewardedVideoAdListener. The first load starts right away.
            rewardedAd = MobileAds.getRewardedVideoAdInstance((Context) this);
            rewardedAd.setRewardedVideoAdListener((RewardedVideoAdListener) this);
            loadRewardedAd();

            titleText = findViewById(R.id.ivf_vid_rendia_txt_title);
            progressText = findViewById(R.id.ivf_vid_rendia_txt_prog);
            // 3 is used when the launching intent carries no count.
            howMany = getIntent().getIntExtra("ivf_pref_how_many", 3);


            Glide.with(getApplicationContext()).load(R.drawable.ivf_share_whatsapp).into(img_whatsapp);
            Glide.with(getApplicationContext()).load(R.drawable.ivf_share_fb).into(img_facebook);
            Glide.with(getApplicationContext()).load(R.drawable.ivf_share_insta).into(img_instagram);
            Glide.with(getApplicationContext()).load(R.drawable.ivf_more_share).into(img_more);
            // The dialog cannot be cancelled by the user, so it stays until code dismisses it, as
            // the reward callbacks do.
            if (!backBlocked) {
                try {
                    renderProgressDialog = new RenderDialog(new RenderCallbackImpl(this));
                    renderProgressDialog.setCancelable(false);
                    renderProgressDialog.show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            videoView.start();

            play = findViewById(R.id.ivf_vv_img_ply);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast truncates alpha, so any value below 1.0 reads as 0: mid-fade at 0.6
                    // a tap pauses and fades the icon in, and only a fully opaque icon at 1.0
                    // makes the tap resume playback and fade it out.
                    if (((int) play.getAlpha()) == 0) {
                        videoView.pause();
                        // Here the tapped view is play itself, so the same icon is animated.
                        fadeIn(view);
                    } else {
                        videoView.start();
                        fadeOut(view);
                    }
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Prepared means the path set by playVideo is ready; marking playback as
                    // running lets the lifecycle methods act on the player.
                    videoPlaying = true;
                    fadeOut(play);
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Showing the icon again and rewinding to 0 make the next tap replay from the
                    // start.
                    fadeIn(play);
                    mediaPlayer.seekTo(0);
                }
            });
            rel_whatsapp.setOnClickListener(this);
            rel_facebook.setOnClickListener(this);
            rel_instagram.setOnClickListener(this);
            rel_more.setOnClickListener(this);
            // The back arrow, the home icon and the back key share one exit: finish the two
            // screens kept in VidMakerApp, set isEditing, and close this one, all skipped while
            // backBlocked.
            findViewById(R.id.ivf_img_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!backBlocked) {
                        if (VidMakerApp.previousActivity != null) {
                            VidMakerApp.previousActivity.finish();
                        }
                        if (VidMakerApp.currentActivity != null) {
                            VidMakerApp.currentActivity.finish();
                        }

                        VidMakerApp.isEditing = true;
                        finish();
                    }
                }
            });
            findViewById(R.id.ivf_vv_img_go_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!backBlocked) {
                        if (VidMakerApp.previousActivity != null) {
                            VidMakerApp.previousActivity.finish();
                        }
                        if (VidMakerApp.currentActivity != null) {
                            VidMakerApp.currentActivity.finish();
                        }

                        VidMakerApp.isEditing = true;
                        finish();
                    }
                }
            });
            // Same toggle as the icon's own listener, but it always animates play rather than the
            // tapped container.
            play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((int) play.getAlpha()) == 0) {
                        videoView.pause();
                        fadeIn(play);
                    } else {
                        videoView.start();
                        fadeOut(play);
                    }
                }
            });
            // Swallow touches while the render overlay is shown
            renderDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a rewarded ad with the unit id from the rewored_video string resource; the result
     * arrives through onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad on this instance.
     */
    public final void loadRewardedAd() {
        RewardedVideoAd bVar = rewardedAd;
        String string = getResources().getString(R.string.rewored_video);
        AdRequest build = new AdRequest.Builder().build();
        bVar.loadAd(string, build);
    }

    /**
     * Takes the rendered file's path, sets it on the player, hides the overlay, may show the
     * rating dialog, then shows an interstitial or starts playback; it relies on onCreate having
     * set the static views, and a failure while setting the path ends it early.
     */
    public static void playVideo(String url) {
        // Stays false unless no interstitial is ready and playback starts here; otherwise the
        // shown ad's close listener sets it.
        videoPlaying = false;
        try {
            // Nothing to do while the screen is paused
            if (!VidMakerApp.isPaused) {
                try {
                    vidPath = url;
                    videoView.setVideoPath(vidPath);
                    renderDialog.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // The rating dialog shows while the Rate_As preference checkRateas is true,
                    // which is also the case when it was never written.
                    if (activity.getSharedPreferences("Rate_As", Context.MODE_PRIVATE).getBoolean("checkRateas", true)) {
                        try {
                            DialogFragment rateDialog = new RateDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("subtext", "Please Select All Below Image TO Create Yout Personalize Video.");
                            bundle.putString("button_name", "Later");
                            bundle.putBoolean("exitboolean", false);
                            rateDialog.setArguments(bundle);
                            rateDialog.setCancelable(false);
                            rateDialog.show(activity.getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The Audience Network ad is tried first; the video is paused behind whichever
                    // ad shows and restarted by that ad's close listener.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        videoView.pause();
                    } else if (interstitialHelper.isLoaded()) {
                        interstitialHelper.show();
                        videoView.pause();
                    } else {
                        videoPlaying = true;
                        videoView.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes stage text for the overlay: true selects stage 1/2 for images, false stage 2/2 for
     * video. For (true, 40) the labels read Rendering Video (1/2) and Image Processing (40%).
     */
    public static void updateRenderProgress(Boolean imageStage, final int progress) {
        if (imageStage) {
            try {
                // Posted to the UI thread because views must be touched there; if posting throws,
                // the labels are set directly on the calling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleText.setText("Rendering Video (1/2)");
                        progressText.setText("Image Processing (" + progress + "%)");
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
                titleText.setText("Rendering Video (1/2)");
                progressText.setText("Image Processing (" + progress + "%)");
                return;
            }
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleText.setText("Rendering Video (2/2)");
                    progressText.setText("Video Processing (" + progress + "%)");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            titleText.setText("Rendering Video (2/2)");
            progressText.setText("Video Processing (" + progress + "%)");
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit as the back arrow and home icon in onCreate.
        if (!backBlocked) {
            if (VidMakerApp.previousActivity != null) {
                VidMakerApp.previousActivity.finish();
            }
            if (VidMakerApp.currentActivity != null) {
                VidMakerApp.currentActivity.finish();
            }

            VidMakerApp.isEditing = true;
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // No path means nothing has been rendered yet, so every share button does nothing.
        if (vidPath != null) {
            String packageName;
            File file = new File(vidPath);
            // Three buttons map to a fixed target package and go through shareVideo; the more
            // button opens a chooser with no target and returns here.
            switch (view.getId()) {
                case R.id.ivf_vv_rel_facebook:
                    packageName = "com.facebook.katana";
                    break;
                case R.id.ivf_vv_rel_insta:
                    packageName = "com.instagram.android";
                    break;
                case R.id.ivf_vv_rel_more:
                    try {
                        // Below API 24 a file URI is shared as is; from API 24 on, handing a file
                        // URI to another app throws FileUriExposedException, so a FileProvider
                        // content URI is used instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Video Maker\nDownload Now : https://store.example/apps/video-maker");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                            return;
                        }
                        // The authority must match a FileProvider declared in the manifest, and
                        // the file must lie in a path it exposes, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri videoUri = FileProvider.getUriForFile(this, "com.daltenix.magic.vidmakerr.share", file);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Video Maker\nDownload Now : https://store.example/apps/video-maker");
                        // The receiving app is granted read access to the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.ivf_vv_rel_whatsapp:
                    packageName = "com.whatsapp";
                    break;
                default:
                    return;
            }
            // Reached only for the three app buttons, each with its target package set.
            shareVideo(file, packageName);
        }
    }

    /**
     * Sends the video to the one app named by packageName, with the same API 24 URI rule as
     * onClick; if that app is missing, ActivityNotFoundException is caught and a toast names the
     * app found by substring in the package.
     */
    public void shareVideo(File file, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Video Maker\nDownload Now : https://store.example/apps/video-maker");
                shareIntent.setPackage(packageName);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(shareIntent);
                return;
            } catch (ActivityNotFoundException e) {
                String notInstalled = " Not installed...";
                // A package that matches none of the three substrings gets no toast.
                if (packageName.contains("whatsapp")) {
                    Toast.makeText(getApplicationContext(), "Whatsapp" + notInstalled, Toast.LENGTH_SHORT).show();
                } else if (packageName.contains("facebook")) {
                    Toast.makeText(getApplicationContext(), "Facebook" + notInstalled, Toast.LENGTH_SHORT).show();
                } else if (packageName.contains("instagram")) {
                    Toast.makeText(getApplicationContext(), "Instagram" + notInstalled, Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
                return;
            }
        }
        try {
            Uri videoUri = FileProvider.getUriForFile(this, "com.daltenix.magic.vidmakerr.share", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Video Maker\nDownload Now : https://store.example/apps/video-maker");
            shareIntent.setPackage(packageName);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            String notInstalled = " Not installed...";
            if (packageName.contains("whatsapp")) {
                Toast.makeText(getApplicationContext(), "Whatsapp" + notInstalled, Toast.LENGTH_SHORT).show();
            } else if (packageName.contains("facebook")) {
                Toast.makeText(getApplicationContext(), "Facebook" + notInstalled, Toast.LENGTH_SHORT).show();
            } else if (packageName.contains("instagram")) {
                Toast.makeText(getApplicationContext(), "Instagram" + notInstalled, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Setting isPaused makes any later playVideo call do nothing once this screen is gone.
        activityDestroyed = true;
        VidMakerApp.isPaused = true;
        // Clearing backBlocked lets the next instance open its render dialog and exit normally.
        backBlocked = false;
        // The rewarded ad is destroyed only while it reports loaded and adLoadedFlag is true.
        if (rewardedAd.isLoaded() && adLoadedFlag) {
            rewardedAd.destroy((Context) this);
        }
        if (videoPlaying) {
            videoView.stopPlayback();
        }
        // Only on API 26 and above is the watermark render service stopped here.
        if (isOreoOrNewer()) {
            try {
                stopService(new Intent(getApplicationContext(), IVF_Creater_Vid_Service.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(500);
        // The render notification with id 500 has been cancelled just before; the banner and
        // interstitial are released ahead of super.onDestroy.
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Mirrors onResume: marks the screen paused, pauses the rewarded ad only while it is
        // showing, and pauses the video with the icon faded back in.
        VidMakerApp.isPaused = true;
        if (rewardedAd.isLoaded() && adLoadedFlag) {
            rewardedAd.pause(this);
        }
        if (videoPlaying) {
            videoView.pause();
            fadeIn(play);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // A tap on the icon does not clear videoPlaying, so a video the user paused by hand also
        // restarts here.
        VidMakerApp.isPaused = false;
        if (rewardedAd.isLoaded() && adLoadedFlag) {
            rewardedAd.resume(this);
        }
        if (videoPlaying) {
            videoView.start();
            fadeOut(play);
        }
        super.onResume();
    }
}
