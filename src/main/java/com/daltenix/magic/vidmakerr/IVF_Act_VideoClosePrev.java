/*
 * Shows a finished video full-screen and lets the user replay it or share it. onCreate reads the
 * video path from the launching intent, starts playback and wires the play toggle, the share
 * buttons and the exit buttons. The shared `prepared` flag is set by the player's prepared
 * callback; onPause and onResume read it to decide whether to pause or resume. A play-button
 * overlay's alpha is both the visual and the state the toggles test. Share taps go through onClick
 * to shareToApp or a chooser, and each exit path finishes the app-wide activities held in
 * VidMakerApp.
 */
package com.daltenix.magic.vidmakerr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.main.VidMakerApp;
import app.dialogs.RateDialog;

import java.io.File;

public class IVF_Act_VideoClosePrev extends AppCompatActivity implements View.OnClickListener {
    /**
     * Absolute file path from the "videofile" extra; onClick builds the File to share from it and
     * does nothing while it is null.
     */
    public String videoPath;
    public VideoView videoView;
    public RelativeLayout instaLayout;
    public ImageView instaImage;
    public ImageView playButtonImage;
    public ImageView whatsappImage;
    public ImageView facebookImage;
    public ImageView moreImage;
    public RelativeLayout facebookLayout;
    public RelativeLayout moreLayout;
    public RelativeLayout whatsappLayout;
    public RelativeLayout playButtonLayout;
    /**
     * Becomes true only in the prepared callback, so onPause and onResume leave the player alone
     * before playback is ready.
     */
    public boolean prepared = false;
    /**
     * Shows the play overlay over 500 ms; this is used when playback pauses or completes.
     */
    public void fadeIn(final View viewer) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewer, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Alpha is forced to 1 as soon as the animation starts, so a toggle tap during the
                // fade already reads the overlay as shown.
                viewer.setAlpha(1f);
                playButtonLayout.setVisibility(View.GONE);
            }
        });

        // The duplicated container listener and this image's listener both expect alpha to reach
        // exactly 1 or 0 by these two fades.
        animator.start();
    }

    /**
     * Sends the video to one app package only; the content of the share is the same on every API
     * level, only the way the file is exposed differs.
     */
    public void shareToApp(File file,String packageType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Lyricallly\nDownload Now : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                // Setting the package skips the chooser, so if that app is missing startActivity
                // throws ActivityNotFoundException instead of showing alternatives.
                shareIntent.setPackage(packageType);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                // The toast is picked by substring of the package name; a package matching none of
                // the three gets no toast, only the stack trace.
                if (packageType.contains("whatsapp")){
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed...", Toast.LENGTH_SHORT).show();
                } else if (packageType.contains("facebook")) {
                    Toast.makeText(getApplicationContext(), "Facebook Not installed...", Toast.LENGTH_SHORT).show();
                } else if (packageType.contains("instagram")){
                    Toast.makeText(getApplicationContext(), "Instagram Not installed...", Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }
        } else {
            try {
                // The authority string must match a provider declared in the manifest, and the
                // file must sit under a path that provider exposes, or getUriForFile throws
                // IllegalArgumentException, which this catch does not handle.
                Uri fileURI = FileProvider.getUriForFile(this, "com.daltenix.magic.vidmakerr.share", file);

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Lyricallly\nDownload Now : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                shareIntent.setPackage(packageType);
                // The receiving app can read the content Uri only because of this grant.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);

                startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                if (packageType.contains("whatsapp")){
                    Toast.makeText(getApplicationContext(), "Whatsapp Not installed...", Toast.LENGTH_SHORT).show();
                } else if (packageType.contains("facebook")) {
                    Toast.makeText(getApplicationContext(), "Facebook Not installed...", Toast.LENGTH_SHORT).show();
                } else if (packageType.contains("instagram")){
                    Toast.makeText(getApplicationContext(), "Instagram Not installed...", Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the play overlay over 500 ms and, only once the fade ends, sets the alpha to exactly 0
     * and makes the container visible again.
     */
    public void fadeOut(final View viewer) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewer, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation){
                viewer.setAlpha(0f);
                playButtonLayout.setVisibility(View.VISIBLE);
            }
        });

        animator.start();
    }

    @Override
    public void onBackPressed() {
        // Each exit path (back key, home icon, back icon) runs this same sequence: finish
        // whichever tracked activities are non-null, set isEditing, then finish this screen.
        if (VidMakerApp.rootActivity != null){
            VidMakerApp.rootActivity.finish();
        }
        if (VidMakerApp.previousActivity != null){
            VidMakerApp.previousActivity.finish();
        }
        if (VidMakerApp.currentActivity != null){
            VidMakerApp.currentActivity.finish();
        }
        VidMakerApp.isEditing = true;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //keeping the screen on and going full screen...
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ivf_videocloseprev_act);

        videoView = findViewById(R.id.ivf_vvs_video_playr);
        playButtonLayout = findViewById(R.id.ivf_vvs_rel_vid_ply_bt);
        whatsappLayout = findViewById(R.id.ivf_vvs_rel_whatsapp);
        facebookLayout = findViewById(R.id.ivf_vvs_rel_facebook);
        instaLayout = findViewById(R.id.ivf_vvs_rel_insta);
        moreLayout = findViewById(R.id.ivf_vvs_rel_more);

        whatsappImage = findViewById(R.id.ivf_vvs_img_whatsapp);
        facebookImage = findViewById(R.id.ivf_vvs_img_facebook);
        instaImage = findViewById(R.id.ivf_vvs_img_insta);
        moreImage = findViewById(R.id.ivf_vvs_img_more);

        LinearLayout linearLayout = findViewById(R.id.ivf_vvs_lin_vide_playback);

        videoPath = getIntent().getStringExtra("videofile");
        // These two extras are read with defaults of 3 and false but are not used further in this
        // method.
        int layoutCount = getIntent().getIntExtra("ivf_pref_how_many", 3);
        Boolean isAudio = getIntent().getBooleanExtra("FlagBoolean", false);
        // Glide loads the four share icons into their ImageViews through the application context.
        Glide.with(getApplicationContext()).load(R.drawable.ivf_share_whatsapp).into(whatsappImage);
        Glide.with(getApplicationContext()).load(R.drawable.ivf_share_fb).into(facebookImage);
        Glide.with(getApplicationContext()).load(R.drawable.ivf_share_insta).into(instaImage);
        Glide.with(getApplicationContext()).load(R.drawable.ivf_more_share).into(moreImage);

        // Playback starts right away; the prepared listener below fires once the source is ready
        // and hides the overlay.
        if (!videoPath.equals("")){
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
        playButtonImage = findViewById(R.id.ivf_vvs_img_ply_bt);
        playButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casting alpha to int truncates: 1.0 gives 1, but 0.6 gives 0, so mid-fade-out
                // counts as hidden and the tap pauses and shows the overlay; only a fully shown
                // overlay resumes playback.
                if ((int)playButtonImage.getAlpha() == 0){
                    videoView.pause();
                    fadeIn(v);
                } else {
                    videoView.start();
                    fadeOut(v);
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // From here on, onPause and onResume are allowed to pause and restart the player.
                prepared = true;
                fadeOut(playButtonImage);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the clip the overlay is shown and the position rewinds to 0, so
                // the next toggle tap replays from the start.
                fadeIn(playButtonImage);
                mp.seekTo(0);
            }
        });

        ((ImageView) findViewById(R.id.ivf_vvs_img_go_home)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (VidMakerApp.rootActivity != null){
                    VidMakerApp.rootActivity.finish();
                }
                if (VidMakerApp.previousActivity != null){
                    VidMakerApp.previousActivity.finish();
                }
                if (VidMakerApp.currentActivity != null){
                    VidMakerApp.currentActivity.finish();
                }
                VidMakerApp.isEditing = true;
                IVF_Act_VideoClosePrev.this.finish();
            }
        });
        // The three single-app buttons and the "more" button share this activity's onClick, which
        // dispatches on view id.
        whatsappLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        instaLayout.setOnClickListener(this);

        moreLayout.setOnClickListener(this);

        ((ImageView) findViewById(R.id.ivf_img_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (VidMakerApp.rootActivity != null){
                    VidMakerApp.rootActivity.finish();
                }
                if (VidMakerApp.previousActivity != null){
                    VidMakerApp.previousActivity.finish();
                }
                if (VidMakerApp.currentActivity != null){
                    VidMakerApp.currentActivity.finish();
                }
                VidMakerApp.isEditing = true;
                IVF_Act_VideoClosePrev.this.finish();
            }
        });

        //on click handling...
        playButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same alpha test as the image listener, but it always animates the image rather
                // than the tapped container.
                if ((int)playButtonImage.getAlpha() == 0){
                    videoView.pause();
                    fadeIn(playButtonImage);
                } else {
                    videoView.start();
                    fadeOut(playButtonImage);
                }
            }
        });

        //shows the rate dialog unless it was turned off
        try {
            // The dialog shows on every creation while "checkRateas" is absent or true, the
            // default being true; something else has to store false to stop it.
            SharedPreferences preferences = getSharedPreferences("Rate_As", Context.MODE_PRIVATE);
            if (preferences.getBoolean("checkRateas", true)) {
                try {
                    DialogFragment rateDialog = new RateDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("subtext", "Please Select All Below Image TO Create Yout Personalize Video.");
                    bundle.putString("button_name", "Later");
                    bundle.putBoolean("exitboolean", false);
                    rateDialog.setArguments(bundle);
                    // Not cancelable, so the dialog can only be left through its own buttons.
                    rateDialog.setCancelable(false);
                    // Uses the framework fragment manager because RateDialog is assigned to
                    // android.app.DialogFragment, not the support version.
                    rateDialog.show(getFragmentManager(), "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(){
        // Before prepared is set there is nothing to pause; after it, leaving the screen pauses
        // and shows the overlay so returning starts from a visible play button.
        if (prepared){
            videoView.pause();
            fadeIn(playButtonImage);
        }
        super.onPause();
    }
    @Override
    public void onResume(){
        // onResume also runs on first launch, when prepared is still false, so the first start
        // comes from onCreate instead of here.
        if (prepared) {
            videoView.start();
            fadeOut(playButtonImage);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // With no path there is nothing to share, so every share tap is ignored.
        if (videoPath != null) {
            File file = new File(videoPath);
            switch (v.getId()) {
                case R.id.ivf_vvs_rel_whatsapp:
                    shareToApp(file, "com.whatsapp");
                    break;
                case R.id.ivf_vvs_rel_facebook:
                    shareToApp(file, "com.facebook.katana");
                    break;
                case R.id.ivf_vvs_rel_insta:
                    shareToApp(file, "com.instagram.android");
                    break;
                case R.id.ivf_vvs_rel_more:
                    // Unlike shareToApp this sets no package and wraps the intent in a chooser, so
                    // the user picks any app that accepts video; a missing app cannot be reported
                    // per app.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {

                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Lyricallly\nDownload Now : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                            startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The same provider authority as in shareToApp; both must stay in step
                            // with the manifest declaration.
                            Uri fileURI = FileProvider.getUriForFile(this, "com.daltenix.magic.vidmakerr.share", file);

                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Lyricallly\nDownload Now : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);

                            // The chooser passes the read grant on to whichever app the user
                            // selects.
                            startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }
}
