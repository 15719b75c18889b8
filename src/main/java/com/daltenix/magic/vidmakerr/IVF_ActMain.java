/*
 * Runs the app's home screen, which shows a strip of categories and a paged list of video
 * templates loaded from a remote API through Retrofit. The current page cursor, category tag and
 * filter id sit in fields; loadVideos sends them and appends each page to the list that
 * VideoAdapter shows, and its load-more hook fetches the next page as the user scrolls. Tapping a
 * thumbnail opens a full-screen preview, with an interstitial ad on every sixth tap; the static
 * pendingVideo field lets the ad's close callback play the tapped video afterwards. Download
 * buttons save the template into the overlay folder, record it in the template database and open
 * the gallery screen through static VidMakerApp fields. Share buttons first save the original
 * video into the share folder, then hand it to the system share chooser.
 */
package com.daltenix.magic.vidmakerr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainNoopListener;
import app.main.MainPreparedListener;
import app.main.VidMakerApp;
import app.db.TemplateDbHelper;
import app.dialogs.FeedbackDialog;
import app.dialogs.LoadingDialog;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.category.Category;
import app.network.category.CategoryResponse;
import app.network.video.VideoItem;
import app.network.video.VideoPage;
import app.player.VideoData;
import app.ui.drawer.DrawerAdapter;
import app.ui.events.KeyboardVisibilityListener;
import app.ui.marker.Marker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import lib.srn.drawer.item.CompositeTransformation;
import lib.srn.drawer.item.ElevationTransformation;
import lib.srn.drawer.item.ScaleTransformation;
import lib.srn.drawer.listener.CloseListener;
import lib.srn.drawer.listener.OpenListener;
import srn.drawer.DrawerCallbacks;
import srn.drawer.DrawerController;
import srn.drawer.DrawerLayoutAdapter;
import srn.drawer.HiddenMenuClickConsumer;
import srn.drawer.RootLayout;
import srn.drawer.StringIds;
import srn.drawer.ToggleListener;
import srn.drawer.ViewIds;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.whygraphics.gifview.gif.GIFView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the click listener for the side-menu adapter and as the listener for the native ads
 * manager. Its fields are shared by the network callbacks, the two adapters and the download
 * tasks; those touch views only in main-thread callbacks, while the doInBackground bodies use only
 * their own task fields.
 */
public class IVF_ActMain extends AppCompatActivity implements DrawerAdapter.OnItemClickListener, NativeAdsManager.Listener {
    public VideoView videoView;
    public NativeAd nativeAd;
    /**
     * Set by onAdsLoaded. VideoAdapter pulls a fresh ad from the manager only while this is true,
     * and sets it back to false when a pull fails and a reload has been asked for.
     */
    public Boolean adsLoaded = false;
    /**
     * VideoAdapter shows this button when it binds a row at position 5 or later and hides it for
     * the first five rows; tapping it scrolls to the top and hides it.
     */
    public ImageView moveToTopButton;

    /**
     * Horizontal strip of categories, fed by loadCategories through CategoryAdapter.
     */
    public RecyclerView categoryRecycler;
    /**
     * Vertical list of templates, fed by loadVideos through VideoAdapter.
     */
    public RecyclerView videoRecycler;

    public LinearLayout toolTitleLayout;
    public NativeAdLayout nativeAdsLayout;
    /**
     * The visibility of videoPlayLayout works as the "player open" flag. showVideo acts only when
     * it is GONE, while playVideo and onBackPressed test for VISIBLE, and stopVideo and
     * exitFullscreen put it back to GONE.
     */
    public RelativeLayout videoPlayLayout, createVideoLayout, searchViewLayout, videoDownloadLayout;
    public ImageView menuButton, searchButton, searchCloseButton, closeVideoButton, drawerButton;
    /**
     * Shared with VideoAdapter, which takes ads from it one by one for its ad rows.
     */
    public NativeAdsManager nativeAdsManager;

    public TextView createVideoText, downloadProgressText;

    public EditText searchEdit;

    public ProgressBar loadingBar, downloadProgressBar;
    /**
     * The same list object is handed to VideoAdapter, so appending or clearing here and then
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    public List<VideoItem> videos = new ArrayList<>();
    public GIFView loadingGif;
    public VideoAdapter videoAdapter;
    public List<Category> categories = new ArrayList<>();
    public CategoryAdapter categoryAdapter;
    /**
     * Page cursor sent as "page". It is reset to "1" whenever the list starts over and replaced by
     * the response's nextPage after each page. The load-more hook stops asking once it reads "0".
     */
    public String pageNumber;
    /**
     * Most recent page body. The search action reads lastPage.videos, so search only opens after a
     * first page has arrived; before that the null dereference is caught and the action returns
     * false.
     */
    public VideoPage lastPage;
    public CategoryResponse categoryResponse;
    public FeedbackDialog feedbackDialog;
    /**
     * Template the player or a row button last acted on. The player's create button works on this
     * item.
     */
    public VideoItem currentVideo;
    public LoadingDialog loadingDialog;
    /**
     * Sent as "tag" and "cat". The tag is the upper-cased name of the chosen category; the id is
     * the filter picked in the popup menu, "1", "2" or "3".
     */
    public String categoryTag, categoryId;
    /**
     * Both start at 0. selectedCategory is the highlighted strip position. previousCategory
     * remembers the last tap, so tapping the already selected category neither clears nor reloads
     * the list.
     */
    public int selectedCategory, previousCategory = 0;
    /**
     * Drawer icons and titles are paired by index; an icon slot stays null when its resource id is
     * 0.
     */
    public Drawable[] sideMenuIcons;
    public String[] sideMenuTitles;
    /**
     * Kept up to date by KeyboardVisibilityListener. hideKeyboard only toggles the soft input
     * while this is true, because a toggle while the keyboard is hidden would show it instead.
     */
    public boolean keyboardVisible = false;
    /**
     * Audience Network interstitial. The sixth-tap check tries this ad first and falls back to the
     * AdMob one below.
     */
    public InterstitialAd interstitialAd;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * The RootLayout built in onCreate. The drawer button opens it and onItemClick closes it.
     */
    public DrawerCallbacks slidingRootNav;


    /**
     * pendingVideo holds the row tapped while an interstitial is on screen, so the ad's close
     * callback can play it; showVideo sets it back to null. clickedVideo is the last row whose
     * button was tapped, and boundVideo is the row VideoAdapter bound last.
     */
    public static VideoItem pendingVideo, clickedVideo, boundVideo;
    /**
     * Full stream address for pendingVideo: the API host followed by the item's originalVideo
     * path.
     */
    public static String pendingVideoUrl;

    /**
     * The order of steps matters. The drawer wrap re-parents the single child that setContentView
     * added, so it must follow setContentView. The initial page, tag and id are set before
     * loadVideos sends them. The loading dialog is shown before the first load, and that load's
     * callback dismisses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivf_main_act);

        // OneSignal start-up with in-focus notifications
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();

        // AdMob application id, read from a string resource and passed to MobileAds.initialize.
        String app_id = getResources().getString(R.string.Admoob_app_id);

        MobileAds.initialize(this, app_id);
        AudienceNetworkAds.initialize(this);

        // Interstitial from the Audience Network SDK. Its callbacks resolve the tap that is
        // waiting in pendingVideo.
        interstitialAd = new InterstitialAd(this, VidMakerApp.fbInterstitialAdId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Once the user closes the ad, the thumbnail tap that triggered it is played;
                // showVideo then clears pendingVideo.
                showVideo(pendingVideo, pendingVideoUrl);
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

        // AdMob interstitial, loaded once here. It is shown from the sixth-tap check or from the
        // Audience Network error fallback.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        adMobInterstitial.setAdUnitId(VidMakerApp.admobBannerAdId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the AdMob ad also plays the waiting tap, the same way the Audience
                // Network dismiss callback does.
                showVideo(pendingVideo, pendingVideoUrl);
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
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // If this ad fails to load while a tap is still waiting on it, the video is played
                // at once.
                if (pendingVideo != null) showVideo(pendingVideo, pendingVideoUrl);
            }
        });

        // The listener is attached above, before loading starts, so no callback from this load can
        // be missed.
        interstitialAd.loadAd();

        drawerButton = findViewById(R.id.ivf_img_drawer);

        // The lambda reads slidingRootNav when it is clicked, so the field only has to be set
        // (further down) before the first click.
        drawerButton.setOnClickListener(v -> slidingRootNav.open());

        // Wrap the content view into the sliding root navigation layout
        DrawerController navBuilder = new DrawerController(this);
        // The menu starts closed and the content does not take taps while the menu is open. The
        // saved state is passed on so that a recreated activity is not opened again by the check
        // further down.
        navBuilder.opened = false;
        navBuilder.contentClickableWhenMenuOpened = false;
        navBuilder.savedState = savedInstanceState;
        navBuilder.menuLayoutRes = R.layout.drawe_ivf_sidemenu;
        // With no explicit content view, the activity's android.R.id.content frame is wrapped.
        if (navBuilder.contentView == null) {
            navBuilder.contentView = navBuilder.activity.findViewById(android.R.id.content);
        }
        // That frame must hold exactly one child, the layout set by setContentView, because that
        // single view is moved into the RootLayout.
        if (navBuilder.contentView.getChildCount() != 1) {
            throw new IllegalStateException(navBuilder.activity.getString(StringIds.srn_ex_bad_content_view));
        }
        ViewGroup contentView = navBuilder.contentView;
        // The old root is detached first; a view can only have one parent, so it must leave the
        // content frame before RootLayout adopts it.
        View oldRoot = contentView.getChildAt(0);
        contentView.removeAllViews();
        RootLayout rootLayout = new RootLayout(navBuilder.activity);
        rootLayout.setId(ViewIds.srn_root_layout);
        // When the builder holds no transformations, the content is scaled to 0.65 and given an 8
        // dp elevation while the menu opens.
        rootLayout.setRootTransformation(navBuilder.transformations.isEmpty()
                ? new CompositeTransformation(Arrays.asList(new ScaleTransformation(0.65F), new ElevationTransformation(navBuilder.dpToPx(8))))
                : new CompositeTransformation(navBuilder.transformations));
        // The content can be dragged at most by menuWidth, and gravity picks which side the menu
        // comes from.
        rootLayout.setMaxDragDistance(navBuilder.menuWidth);
        rootLayout.setGravity(navBuilder.gravity);
        rootLayout.setRootView(oldRoot);
        rootLayout.setContentClickableWhenMenuOpened(navBuilder.contentClickableWhenMenuOpened);
        // Open and close listeners registered on the builder are copied onto the layout.
        for (OpenListener dragListener : navBuilder.openListeners) {
            rootLayout.addOpenListener(dragListener);
        }
        for (CloseListener dragStateListener : navBuilder.closeListeners) {
            rootLayout.addCloseListener(dragStateListener);
        }
        // The menu is inflated from menuLayoutRes (set above) with rootLayout as parent for layout
        // params, but not attached; it is added below. Without a view or a layout resource the
        // wrap throws.
        if (navBuilder.menuView == null) {
            if (navBuilder.menuLayoutRes == 0) {
                throw new IllegalStateException(navBuilder.activity.getString(StringIds.srn_ex_no_menu_view));
            }
            navBuilder.menuView = LayoutInflater.from(navBuilder.activity).inflate(navBuilder.menuLayoutRes, rootLayout, false);
        }
        View menuView = navBuilder.menuView;
        // Only when a toolbar is set, an ActionBarDrawerToggle is driven through
        // DrawerLayoutAdapter, so the toolbar icon follows the menu as it opens and closes.
        if (navBuilder.toolbar != null) {
            DrawerLayoutAdapter layoutAdapter = new DrawerLayoutAdapter(navBuilder.activity);
            layoutAdapter.setAdaptee(rootLayout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(navBuilder.activity, layoutAdapter, navBuilder.toolbar, StringIds.srn_drawer_open, StringIds.srn_drawer_close);
            toggle.syncState();
            ToggleListener toggleListener = new ToggleListener(toggle, menuView);
            rootLayout.addOpenListener(toggleListener);
            rootLayout.addCloseListener(toggleListener);
        }
        // Children are added in drawing order: the menu at the bottom, then the click consumer,
        // then the original content on top.
        HiddenMenuClickConsumer menuClickConsumer = new HiddenMenuClickConsumer(navBuilder.activity);
        menuClickConsumer.setMenuHost(rootLayout);
        rootLayout.addView(menuView);
        rootLayout.addView(menuClickConsumer);
        rootLayout.addView(oldRoot);
        contentView.addView(rootLayout);
        // Starts the menu open, without animation, only on a fresh start with the opened flag set;
        // here opened is false.
        if (navBuilder.savedState == null && navBuilder.opened) {
            rootLayout.open(false);
        }
        // The lock flag comes from the builder; after this line slidingRootNav is the fully wired
        // layout.
        rootLayout.setMenuLocked(navBuilder.menuLocked);
        slidingRootNav = rootLayout;

        // Icons come from a TypedArray of resource ids. An entry with id 0 leaves a null slot, so
        // icons and titles stay paired by index. The array is recycled once read.
        TypedArray sideIcons = getResources().obtainTypedArray(R.array.ivf_sidemenu_icon);


        Drawable[] iconsList = new Drawable[sideIcons.length()];
        for (int i = 0; i < sideIcons.length(); i++) {
            int id = sideIcons.getResourceId(i, 0);
            if (id != 0) {
                iconsList[i] = ContextCompat.getDrawable(this, id);
            }
        }
        sideIcons.recycle();

        sideMenuIcons = iconsList;
        sideMenuTitles = getResources().getStringArray(R.array.ivf_sidemenu_titles);

        // Rows of the side menu call back into onItemClick with their position.
        DrawerAdapter adapter = new DrawerAdapter(getApplicationContext(), sideMenuIcons, sideMenuTitles);
        adapter.listener = this;

        RecyclerView sideMenuRecycler = findViewById(R.id.ivf_rec_sidemenu);
        // Nested scrolling is off so the menu list does not pass its scrolling to a parent.
        sideMenuRecycler.setNestedScrollingEnabled(false);
        sideMenuRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sideMenuRecycler.setAdapter(adapter);


        try {
            // From API 23 on, write access to external storage is asked for at run time when not
            // yet granted. Request code 120 is the one onRequestPermissionsResult checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int writeCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean denied = writeCheck != PackageManager.PERMISSION_GRANTED;

                if (denied) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        categoryRecycler = findViewById(R.id.recycler_catedata);
        LinearLayoutManager catmanager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(catmanager);
        // The adapter keeps a reference to the categories field, so loadCategories only has to
        // append and notify.
        categoryAdapter = new CategoryAdapter(categories);
        categoryRecycler.setAdapter(categoryAdapter);

        menuButton = findViewById(R.id.ivf_img_menu);
        searchEdit = findViewById(R.id.ivf_edt_search);
        searchViewLayout = findViewById(R.id.ivf_rel_search_view);
        moveToTopButton = findViewById(R.id.ivf_img_movetop);
        loadingBar = findViewById(R.id.ivf_pag_progressbar);
        videoPlayLayout = findViewById(R.id.ivf_rel_videoplay);
        createVideoText = findViewById(R.id.ivf_txt_createvideo);
        closeVideoButton = findViewById(R.id.ivf_img_closevid);
        downloadProgressText = findViewById(R.id.ivf_txt_progdownload);
        videoView = findViewById(R.id.ivf_dev_videoview);
        createVideoLayout = findViewById(R.id.ivf_rel_create_video);
        videoDownloadLayout = findViewById(R.id.ivf_rel_video_download);
        downloadProgressBar = findViewById(R.id.ivf_prog_download);
        searchButton = findViewById(R.id.ivf_img_search);
        searchCloseButton = findViewById(R.id.ivf_img_search_close);
        toolTitleLayout = findViewById(R.id.ivf_linear_tool_title);
        loadingGif = findViewById(R.id.ivf_gif_loading);
        loadingGif.setGifResource("asset:" + "gif_down");
        // A non-cancelable loading dialog covers the screen until the first page loads or fails.
        // The category strip shows it again when the category changes.
        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), "");
        nativeAdsLayout = findViewById(R.id.ivf_nativeAds);

        // Before showing the filter popup, the item that matches categoryId is checked: "0" and
        // "1" check Latest, "2" Popular, "3" Random. With the initial "3" the Random item starts
        // checked. While category 0 is selected, all three filters are disabled.
        menuButton.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(IVF_ActMain.this, v);
            //Inflating the Popup using xml file
            popup.inflate(R.menu.ivf_filter_menu);
            Integer filter = Integer.valueOf(categoryId);
            switch (filter) {
                case 0:
                    MenuItem defaultFilter = popup.getMenu().findItem(R.id.ivf_menu_latest);
                    defaultFilter.setChecked(true);
                    break;
                case 1:
                    MenuItem latestFilter = popup.getMenu().findItem(R.id.ivf_menu_latest);
                    latestFilter.setChecked(true);
                    break;
                case 2:
                    MenuItem popularFilter = popup.getMenu().findItem(R.id.ivf_menu_popular);
                    popularFilter.setChecked(true);
                    break;
                case 3:
                    MenuItem randomFilter = popup.getMenu().findItem(R.id.ivf_menu_random);
                    randomFilter.setChecked(true);
                    break;
            }

            if (selectedCategory == 0) {
                popup.getMenu().findItem(R.id.ivf_menu_popular).setEnabled(false);
                popup.getMenu().findItem(R.id.ivf_menu_latest).setEnabled(false);
                popup.getMenu().findItem(R.id.ivf_menu_random).setEnabled(false);
            }

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.ivf_menu_latest:
                        categoryId = "1";
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                        videos.clear();
                        pageNumber = "1";
                        videoAdapter.notifyDataSetChanged();
                        loadVideos();
                        return false;
                    case R.id.ivf_menu_popular:
                        categoryId = "2";
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                        videos.clear();
                        pageNumber = "1";
                        videoAdapter.notifyDataSetChanged();
                        loadVideos();
                        return false;
                    case R.id.ivf_menu_random:
                        categoryId = "3";
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                        videos.clear();
                        pageNumber = "1";
                        videoAdapter.notifyDataSetChanged();
                        loadVideos();
                        return false;
                    default:
                        return false;
                }
            });

            popup.show();//showing popup menu

        });


        videoView.setRepeatMode(1);

        // Initial query: page "1" of the "TRENDING" tag with filter "3". These values must be set
        // before loadVideos below sends them and before the popup reads categoryId.
        pageNumber = "1";
        categoryTag = "TRENDING";
        categoryId = "3";

        // set up the RecyclerView

        videoRecycler = findViewById(R.id.recycler_videodata);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        videoRecycler.setLayoutManager(manager);

        // Asks for up to 5 native ads at once. VideoAdapter takes them one per ad row once
        // onAdsLoaded has fired.
        nativeAdsManager = new NativeAdsManager(getApplicationContext(), VidMakerApp.fbNativeAdId, 5);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);
        videoAdapter = new VideoAdapter(getApplicationContext(), videos, nativeAdsManager);
        videoRecycler.setAdapter(videoAdapter);

        // Both requests run asynchronously and may come back in either order; each one only
        // touches its own list.
        loadCategories();
        loadVideos();

        KeyboardVisibilityListener.attach(this, new KeyboardVisibilityListener.KeyboardCallback() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                keyboardVisible = isOpen;
            }
        });

        moveToTopButton.setOnClickListener(view -> {
            videoRecycler.scrollToPosition(0);
            moveToTopButton.setVisibility(View.GONE);
        });

        // VideoAdapter calls this when it binds the fifth row from the end. A page cursor of "0"
        // means the server sent no further page, so only the bar is hidden; the page argument is
        // not used.
        videoAdapter.loadMoreListener = new Marker() {
            public void onLoadMore(int page) {
                try {
                    if (!pageNumber.equals("0")) {
                        loadingBar.setVisibility(View.VISIBLE);
                        loadVideos();
                    } else {
                        loadingBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        closeVideoButton.setOnClickListener(v -> {
            stopVideo();
        });

        // Runs the player's Download / Use now button for currentVideo. The local copy lives in
        // the overlay folder under the last part of the blackScreenVideo path; for example
        // "videos/abc.mp4" maps to overlayFolder/abc.mp4. If that file is missing, a download
        // starts. If it exists, the path and length are handed to the gallery screen.
        createVideoText.setOnClickListener(view -> {
            if (currentVideo != null) {
                File originalFile = new File(currentVideo.blackScreenVideo);
                File directory = new File(VidMakerApp.overlayFolder);
                if (!directory.exists()) {
                    directory.mkdirs();
                    originalFile.mkdir();
                }
                File targetFile = new File(directory, originalFile.getName());

                if (!targetFile.exists()) {
                    // The new count is worked out here and sent as text; a downloadCount of "41"
                    // sends "42". The item's own count is not changed here.
                    int count = Integer.valueOf(currentVideo.downloadCount) + 1;
                    updateDownloadCount("" + count, currentVideo.id);
                    createVideoText.setVisibility(View.GONE);
                    createVideoLayout.setVisibility(View.GONE);
                    // With autoInflate true the native ad is placed in nativeAdsLayout while the
                    // download progress shows; the one fetched at startup is reused when it has
                    // already loaded.
                    loadNativeAd(getApplicationContext(), true);
                    videoDownloadLayout.setVisibility(View.VISIBLE);
                    // CreateVideoTask receives the relative blackScreenVideo path and adds the API
                    // host itself.
                    new CreateVideoTask(currentVideo.blackScreenVideo, targetFile.getAbsolutePath(), currentVideo).execute();
                } else {
                    // An existing copy is published through the static VidMakerApp fields, which
                    // the gallery screen reads.
                    VidMakerApp.outputPath = targetFile.getAbsolutePath();
                    VidMakerApp.videoSeconds = Integer.valueOf(currentVideo.vidSecond);

                    videoView.pause();
                    videoView.stopPlayback();

                    try {
                        VidMakerApp.overlayImage = currentVideo.ovImage;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The gallery is told how many images the template takes through the
                    // "ivf_pref_how_many" extra.
                    Intent intent = new Intent(getApplicationContext(), IVF_Act_Gallery.class);
                    intent.putExtra("ivf_pref_how_many", Integer.valueOf(currentVideo.countImage));
                    startActivity(intent);

                    try {
                        stopVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        // Only the keyboard's search action is handled. It opens the search screen with the
        // current category tag (under the "category_Id" key) and the typed text, and returns true
        // so the action is consumed.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                try {
                    if (lastPage.videos != null) {
                        try {
                            Intent intent = new Intent(getApplicationContext(), IVF_Act_Search.class);
                            intent.putExtra("category_Id", categoryTag);
                            intent.putExtra("searchText", v.getText().toString());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        });

        // Swaps the title bar for the search field, clears it, focuses it and forces the keyboard
        // up.
        searchButton.setOnClickListener(view -> {
            searchButton.setVisibility(View.GONE);
            toolTitleLayout.setVisibility(View.GONE);
            searchViewLayout.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            searchEdit.requestFocus();
            searchCloseButton.setVisibility(View.VISIBLE);
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                //noinspection deprecation
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

        });

        // Reverses the search button: hides the field and close icon, clears the text, hides the
        // keyboard and brings back the title and search button.
        searchCloseButton.setOnClickListener(view -> {
            searchViewLayout.setVisibility(View.GONE);
            searchCloseButton.setVisibility(View.GONE);
            searchEdit.setText("");
            try {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    try {
                        //noinspection deprecation
                        inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            toolTitleLayout.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        });

        // Fetches a native ad now without showing it, so a later create tap can show it at once
        // through loadNativeAd's reuse path.
        loadNativeAd(getApplicationContext(), false);

    }


    /**
     * Positions map to the drawer rows: 0 how-to, 1 templates, 2 creations, 3 favourites, 4
     * feedback dialog, 5 privacy page, 6 share-app text, 7 store page. The menu closes after any
     * position, including ones with no action.
     */
    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            Intent newAct = new Intent(this, IVF_Act_Howtouse.class);
            startActivity(newAct);
        } else if (position == 1) {
            Intent newAct = new Intent(this, IVF_Act_Template.class);
            startActivity(newAct);
        } else if (position == 2) {

            Intent newAct = new Intent(this, IVF_ActCreation.class);
            startActivity(newAct);

        } else if (position == 3) {
            Intent newAct = new Intent(this, IVF_Act_Favourite.class);
            startActivity(newAct);
        } else if (position == 7) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr"));
            startActivity(intent);


        } else if (position == 6) {

            // The shared text ends with a store link built from this app's own package name.
            String appPackageName = getApplicationContext().getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" + appPackageName);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (position == 5) {

            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/home"));
            startActivity(open);

        } else if (position == 4) {
            // Feed back dialog open on click
            try {
                // The feedback dialog gets a callback that only dismisses it. Any exception while
                // showing the dialog is ignored, and the menu still closes.
                feedbackDialog = new FeedbackDialog(new FeedbackCallbackImpl(this));
                feedbackDialog.setCancelable(false);
                feedbackDialog.show(getSupportFragmentManager(), "");
            } catch (Exception e) {

            }

        }


        slidingRootNav.close();

    }

    /**
     * Requests the page named by pageNumber for categoryTag and categoryId. A returned page is
     * appended to videos, so callers that want a fresh list must clear videos and reset pageNumber
     * to "1" first. For example, page "1" answered with nextPage "2" makes the next call ask for
     * "2".
     */
    public void loadVideos() {
        final ApiService service = ApiClient.createRetrofit().create(ApiService.class);
        Map<String, String> requestParameters = new HashMap<>();
        requestParameters.put("page", pageNumber);
        requestParameters.put("tag", categoryTag);
        requestParameters.put("cat", categoryId);
        Call<VideoPage> postsCall = service.getFilteredVideos("http://api.example/" + "categorise.php", requestParameters);
        postsCall.enqueue(new Callback<VideoPage>() {
            @Override
            public void onResponse(Call<VideoPage> call, Response<VideoPage> response) {
                VideoPage videoPage = response.body();
                if (videoPage != null) {
                    try {
                        lastPage = videoPage;
                        // The server supplies the next cursor; "0" stops the load-more hook.
                        pageNumber = lastPage.nextPage;
                        videos.addAll(lastPage.videos);
                        videoAdapter.notifyDataSetChanged();


                        try {
                            if (loadingDialog != null) {
                                // The dialog is dismissed only while it is attached, because
                                // load-more and filter reloads also end here without it being
                                // shown.
                                if (loadingDialog.isAdded()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Hides the bottom bar that load-more and category taps make visible.
                        loadingBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    // A response with no body, such as an HTTP error, goes through onFailure, so
                    // the screen is unblocked in both cases.
                    onFailure(call, new java.io.IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<VideoPage> call, Throwable t) {
                t.printStackTrace();
                // The screen is not left blocked: the loading dialog and bar go as after a page.
                if (loadingDialog != null && loadingDialog.isAdded()) loadingDialog.dismiss();
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the category list once and appends it to the strip's list. A second call would add
     * the same categories again. A failure is only logged, and the strip stays empty.
     */
    public void loadCategories() {
        final ApiService service = ApiClient.createRetrofit().create(ApiService.class);
        Call<CategoryResponse> categoryCall = service.getCategories("http://api.example/" + "cat_get.php");
        categoryCall.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                CategoryResponse body = response.body();
                if (body != null) {
                    try {
                        categoryResponse = body;
                        categories.addAll(categoryResponse.categories);
                        categoryAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    /**
     * Returning to this screen with the shared isEditing flag set closes the player and clears the
     * flag. The search bar is then folded back to the title bar, the same way the close button
     * does it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (VidMakerApp.isEditing) {
            VidMakerApp.isEditing = false;
            stopVideo();
        }

        try {
            searchViewLayout.setVisibility(View.GONE);
            searchCloseButton.setVisibility(View.GONE);
            searchEdit.setText("");
            hideKeyboard();
            toolTitleLayout.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the row's Download / Use now button. It bumps the server download count, makes the item
     * current and, if the player is open, closes it first. A missing local copy is then downloaded
     * with progress shown in the row's own views; an existing one is published to VidMakerApp and
     * the gallery opens. The url is the relative blackScreenVideo path.
     */
    public void playVideo(VideoItem item, String url, final RelativeLayout readyLayout, final RelativeLayout downloadingLayout, final ProgressBar progressBar, final TextView progressText, final TextView actionText) {

        hideKeyboard();
        // The count is raised even when the copy already exists; a downloadCount of "7" sends "8".
        int count = Integer.valueOf(item.downloadCount) + 1;
        updateDownloadCount("" + count, item.id);
        currentVideo = item;
        if (videoPlayLayout.getVisibility() == View.VISIBLE) {

            videoView.pause();
            videoView.stopPlayback();

            exitFullscreen();

            videoPlayLayout.setVisibility(View.GONE);

            // The target name is the last part of the relative path, placed in the overlay folder;
            // that is the same file the player's create button and the row labels check.
            File originalFile = new File(url);
            File directory = new File(VidMakerApp.overlayFolder);
            if (!directory.exists()) {
                directory.mkdirs();
                originalFile.mkdir();
            }

            File targetFile = new File(directory, originalFile.getName());

            if (!targetFile.exists()) {
                // The row views are passed in so the task can swap the button for a progress bar
                // in that row only.
                new PreviewDownloadTask(url, targetFile.getAbsolutePath(), item, readyLayout, downloadingLayout, progressBar, progressText, actionText).execute();
            } else {
                VidMakerApp.outputPath = targetFile.getAbsolutePath();
                VidMakerApp.videoSeconds = Integer.valueOf(currentVideo.vidSecond);
                VidMakerApp.videoTitle = item.title;
                // viewCount and downloadCount are parsed from text; text that is not a number
                // throws NumberFormatException here.
                VidMakerApp.viewCount = Integer.valueOf(item.viewCount);
                VidMakerApp.downloadCount = Integer.valueOf(item.downloadCount);
                VidMakerApp.videoDateTime = item.dateTime;


                try {
                    VidMakerApp.overlayImage = item.ovImage;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Intent intent = new Intent(getApplicationContext(), IVF_Act_Gallery.class);
                intent.putExtra("ivf_pref_how_many", Integer.valueOf(currentVideo.countImage));
                startActivity(intent);
            }
        } else {

            File originalFile = new File(url);
            File directory = new File(VidMakerApp.overlayFolder);
            if (!directory.exists()) {
                directory.mkdirs();
                originalFile.mkdir();
            }

            File targetFile = new File(directory, originalFile.getName());

            if (!targetFile.exists()) {
                new PreviewDownloadTask(url, targetFile.getAbsolutePath(), item, readyLayout, downloadingLayout, progressBar, progressText, actionText).execute();
            } else {
                VidMakerApp.outputPath = targetFile.getAbsolutePath();
                VidMakerApp.videoSeconds = Integer.valueOf(currentVideo.vidSecond);
                VidMakerApp.videoTitle = item.title;
                VidMakerApp.viewCount = Integer.valueOf(item.viewCount);
                VidMakerApp.downloadCount = Integer.valueOf(item.downloadCount);
                VidMakerApp.videoDateTime = item.dateTime;

                try {
                    VidMakerApp.overlayImage = item.ovImage;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                videoView.pause();
                videoView.stopPlayback();
                Intent intent = new Intent(getApplicationContext(), IVF_Act_Gallery.class);
                intent.putExtra("ivf_pref_how_many", Integer.valueOf(currentVideo.countImage));
                startActivity(intent);
            }
        }


    }

    /**
     * Opens the full-screen preview for an item; the url is the full stream address. The view
     * count is raised on the server on every call, but the player is only filled while it is
     * hidden. A copy that downloadAndShare already saved is played from disk instead of the
     * network.
     */
    public void showVideo(VideoItem item, String url) {
        // The tap is answered, so no later ad callback plays it again.
        pendingVideo = null;

        hideKeyboard();
        // Counts are kept as text; a viewCount of "10" sends "11".
        int count = Integer.valueOf(item.viewCount) + 1;
        updateViewCount("" + count, item.id);
        boolean exists = false;
        currentVideo = item;
        if (videoPlayLayout.getVisibility() == View.GONE) {

            // outputPath briefly holds the relative remote path. The create button replaces it
            // with the local file path before the gallery opens.
            VidMakerApp.outputPath = item.blackScreenVideo;
            VidMakerApp.videoSeconds = Integer.valueOf(item.vidSecond);
            File originalFile = new File(item.blackScreenVideo);

            File targetFile = new File(VidMakerApp.overlayFolder, originalFile.getName());

            // The player's button reads "Use now" when the template already sits in the overlay
            // folder, and "Download" otherwise.
            if (targetFile.exists()) {
                createVideoText.setText("Use now");
                exists = true;
            } else {
                createVideoText.setText("Download");
            }


            try {
                File originalVideo = new File(url);
                // Same name inside the share folder, where downloadAndShare stores originals.
                File savedVideo = new File(VidMakerApp.shareVideoFolder, originalVideo.getName());

                if (videoView.getVideoControls() != null) {
                    try {
                        Objects.requireNonNull(videoView.getVideoControls()).setTv_videotitle("" + item.title);
                        Objects.requireNonNull(videoView.getVideoControls()).setTv_view(item.viewCount);
                        Objects.requireNonNull(videoView.getVideoControls()).setTv_share(item.downloadCount);


                        // Every numeric field is parsed from text. A value that is not a number
                        // throws inside this try, so the controls keep what was set before the
                        // failure and playback setup below still runs.
                        VideoData videoData = new VideoData(
                                Integer.valueOf(item.id),
                                item.title,
                                item.originalVideo,
                                item.blackScreenVideo,
                                Integer.valueOf(item.downloadCount),
                                Integer.valueOf(item.viewCount),
                                item.thumbImage,
                                item.getSongName(),
                                item.getMusicPartner(),
                                Integer.valueOf(item.countImage),
                                item.getCreatedAt(),
                                Integer.valueOf(item.sizeOVideo),
                                Integer.valueOf(item.getSizeBVideo()),
                                item.dateTime,
                                Integer.valueOf(item.vidSecond),
                                item.ovImage
                        );


                        Objects.requireNonNull(videoView.getVideoControls()).setVideoData(videoData);
                        Objects.requireNonNull(videoView.getVideoControls()).setVideoPath(item.originalVideo);

                        try {
                            // The favourite icon is shown only for templates already downloaded,
                            // and the controls get the original video's file name as their
                            // database path.
                            if (exists) {
                                Objects.requireNonNull(videoView.getVideoControls()).setVideoDBpath(originalVideo.getName());
                                Objects.requireNonNull(videoView.getVideoControls()).setIv_favoriteVisiblity(View.VISIBLE);
                            } else {

                                Objects.requireNonNull(videoView.getVideoControls()).setIv_favoriteVisiblity(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                // reset clears the previous source before the new listeners and URI are set.
                videoView.reset();
                videoView.setOnPreparedListener(new MainPreparedListener(this));
                videoView.setOnCompletionListener(new MainNoopListener(this));

                // A copy saved for sharing is played from its file path; otherwise the network
                // address is streamed.
                if (savedVideo.exists()) {
                    videoView.setVideoURI(Uri.parse(savedVideo.getAbsolutePath()));
                } else {
                    videoView.setVideoURI(Uri.parse(url));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fullscreen is left again by exitFullscreen, which every close path calls.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a File from the full original-video address only to take its last part as the file
     * name; an originalVideo of "v/a.mp4" gives shareVideoFolder/a.mp4. An existing copy is shared
     * at once, and a missing one is downloaded first and then shared.
     */
    public void downloadAndShare(VideoItem item, final ImageView imageView, final RelativeLayout loadingLayout, final ProgressBar progressBar, final TextView textView) {
        hideKeyboard();
        File originalFile = new File("http://api.example/" + item.originalVideo);
        File directory = new File(VidMakerApp.shareVideoFolder);
        if (!directory.exists()) {
            directory.mkdirs();
            originalFile.mkdir();
        }

        File targetFile = new File(directory, originalFile.getName());

        if (targetFile.exists()) {
            shareFile(targetFile);
        } else {
            new ThumbnailDownloadTask("http://api.example/" + item.originalVideo, targetFile.getAbsolutePath(), Integer.valueOf(item.sizeOVideo), imageView, loadingLayout, progressBar, textView).execute();
        }
    }

    public void shareFile(File targetFile) {

        int version = Build.VERSION.SDK_INT;
        try {
            if (version < Build.VERSION_CODES.N) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));

                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            } else {
                final Uri imageUri = FileProvider.getUriForFile(this, "com.daltenix.magic.vidmakerr.share", targetFile);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                sharingIntent.setType("video/*");
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(sharingIntent, "Share Video using"));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unblocks VideoAdapter's pulls from the ads manager.
     */
    @Override
    public void onAdsLoaded() {
        if (getApplicationContext() == null) {
            return;
        }
        adsLoaded = true;
    }

    @Override
    public void onAdError(AdError adError) {
        Log.d("main", "onAdError: " + adError.getErrorMessage());
    }

    /**
     * Back first closes an open player; only when the player is hidden does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayLayout.getVisibility() == View.VISIBLE) {

            videoView.pause();
            videoView.stopPlayback();

            exitFullscreen();

            videoPlayLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only pauses; the player keeps its source, so playback can go on later.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }


    public final void exitFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 120 matches the storage request made in onCreate.
        if (requestCode == 120 && grantResults.length > 0) {
            int writeResult = grantResults[0];
        }
    }

    /**
     * Keeps one native ad in the nativeAd field. When none is loaded, a new one is created and
     * loaded, and with autoInflate it is placed on screen once it arrives. When one is already
     * loaded and autoInflate is set, it is placed at once. onCreate calls this with false to fetch
     * early; the create button calls it with true.
     */
    public void loadNativeAd(final Context context, boolean autoInflate) {

        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            // Create the native ad.
            String fb_native_id = VidMakerApp.fbNativeAdId;
            nativeAd = new NativeAd(context, fb_native_id);

            // Load an ad.
            nativeAd.loadAd();

            // Set a listener to get notified on changes or when the user interact with the ad.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    String errorMessage = adError.getErrorMessage();
                    Log.e("native", errorMessage);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("native", "load");

                    if (autoInflate) {
                        // Callbacks from an ad that a newer request has since replaced in the
                        // field are ignored, so only the current ad is inflated.
                        if (nativeAd == null || !nativeAd.isAdLoaded()) {
                            return;
                        }
                        if (nativeAd != null && nativeAd != ad) {
                            return;
                        }
                        inflateNativeAd(nativeAd);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        } else if (autoInflate) {
            inflateNativeAd(nativeAd);
        }
    }

    /**
     * Replaces whatever nativeAdsLayout held with a freshly inflated small ad layout and fills it
     * from the ad. Only the title and the call-to-action area are registered as clickable, and the
     * ad-choices view is put in its container.
     */
    public final void inflateNativeAd(NativeAd nativeAd) {

        LayoutInflater inflater = LayoutInflater.from(this);
        NativeAdLayout adView = (NativeAdLayout) inflater.inflate(R.layout.ad_ivf_native_layout_small, nativeAdsLayout, false);
        nativeAdsLayout.removeAllViews();
        nativeAdsLayout.addView(adView);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.ivf_facebook_native_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.ivf_facebook_native_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.ivf_facebook_mediaview);
        TextView nativeAdSocialContext = adView.findViewById(R.id.ivf_facebook_native_social);
        TextView nativeAdBody = adView.findViewById(R.id.ivf_facebbok_native_body);
        TextView sponsoredLabel = adView.findViewById(R.id.ivf_facebook_sponser_lable);
        TextView nativeAdCallToAction = adView.findViewById(R.id.ivf_facebook_native_txt);
        RelativeLayout callToAction = adView.findViewById(R.id.ivf_facebook_native_calltoaction);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(callToAction);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ivf_facebook_choicecontainr);
        adChoicesContainer.removeAllViews();
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, nativeAdsLayout);
        adChoicesContainer.addView(adOptionsView, 0);
        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Pauses, stops, leaves fullscreen and hides the player. Exceptions are only logged, so
     * callers use it whether or not the player is open.
     */
    public void stopVideo() {
        try {
            this.videoView.pause();
            this.videoView.stopPlayback();

            exitFullscreen();

            videoPlayLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a template for the player's create button. It writes to a temporary file and
     * renames it to the target only after the whole stream has been copied. Its progress goes to
     * the large progress views of the activity rather than a row. onPostExecute treats "the target
     * exists" as success.
     */
    @SuppressLint("StaticFieldLeak")
    public class CreateVideoTask extends AsyncTask<String, String, String> {

        public String targetPath, tempPath, sourceUrl;
        public VideoItem video;

        public CreateVideoTask(String url, String targetPath, VideoItem video) {
            this.targetPath = targetPath;
            this.sourceUrl = url;
            this.video = video;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The temp name replaces ".mp4" with ".temp", so ".../abc.mp4" becomes ".../abc.temp";
            // any stale temp from an earlier try is deleted. A path without ".mp4" is left as it
            // is, so the download then writes straight to the target.
            tempPath = targetPath.replace(".mp4", ".temp");
            File tempfile = new File(tempPath);
            if (tempfile.exists()) {
                tempfile.delete();
            }
        }

        @Override
        public String doInBackground(String... url) {
            int count;
            try {

                URL input = new URL("http://api.example/" + sourceUrl);
                URLConnection connection = input.openConnection();
                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                InputStream in = new BufferedInputStream(input.openStream(), 8192);
                OutputStream out = new FileOutputStream(tempPath);

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = in.read(data)) != -1) {
                    total += count;
                    // Percent done, worked out in long arithmetic before the cast: 512000 of
                    // 2048000 bytes gives 25. It is sent as text and parsed again in
                    // onProgressUpdate.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    out.write(data, 0, count);
                }

                out.flush();
                out.close();
                in.close();

                File originalFile = new File(tempPath);
                File targetFile = new File(targetPath);
                // Only a complete copy gets the final name that the "Use now" checks look for.
                originalFile.renameTo(targetFile);


            } catch (Exception e) {
                // Any error ends the copy; the target is then missing and onPostExecute puts the
                // button back to "Download".
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }


        @Override
        public void onProgressUpdate(String... progress) {
            try {

                downloadProgressText.setText(Integer.parseInt(progress[0]) + "%");
                downloadProgressBar.setProgress(Integer.parseInt(progress[0]));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                File finalFile = new File(targetPath);

                // On success the template is published to VidMakerApp, the player button becomes
                // "Use now" and the list is refreshed so its row also reads "Use now". The
                // template is stored in the database, and the player is closed.
                if (finalFile.exists()) {


                    try {
                        VidMakerApp.outputPath = targetPath;
                        VidMakerApp.videoSeconds = Integer.valueOf(video.vidSecond);
                        VidMakerApp.videoTitle = video.title;
                        VidMakerApp.viewCount = Integer.valueOf(video.viewCount);
                        VidMakerApp.downloadCount = Integer.valueOf(video.downloadCount);
                        VidMakerApp.videoDateTime = video.dateTime;

                        createVideoText.setText("Use now");
                        videoAdapter.notifyDataSetChanged();
                        videoDownloadLayout.setVisibility(View.GONE);
                        createVideoText.setVisibility(View.VISIBLE);
                        createVideoLayout.setVisibility(View.VISIBLE);

                        if (videoView != null) {
                            try {
                                Objects.requireNonNull(videoView.getVideoControls()).setIv_favoriteVisiblity(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        TemplateDbHelper dbHelper = new TemplateDbHelper(IVF_ActMain.this);
                        dbHelper.openDatabase();
                        dbHelper.insertTemplate(video.title
                                , video.blackScreenVideo
                                , video.originalVideo
                                , video.thumbImage
                                , Integer.valueOf(video.countImage)
                                , Integer.valueOf(video.sizeOVideo)
                                , Integer.valueOf(video.vidSecond)
                                , video.ovImage
                        );
                        // The helper's database is closed straight after the one insert.
                        dbHelper.database.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        downloadProgressBar.setProgress(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        stopVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        downloadProgressBar.setProgress(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        createVideoText.setText("Download");
                        videoDownloadLayout.setVisibility(View.GONE);
                        createVideoText.setVisibility(View.VISIBLE);
                        createVideoLayout.setVisibility(View.VISIBLE);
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
     * Binds the horizontal category strip over the activity's categories list. The row at
     * selectedCategory gets a visible indicator and darker text; taps change the category and
     * restart the video list.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        public List<Category> categories;

        public CategoryAdapter(List<Category> categories) {
            this.categories = categories;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View catView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpt_ivf_cat, parent, false);
            return new CategoryViewHolder(catView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

            try {
                // Thumbnails load from the API host plus the category's image path, with the same
                // placeholder while loading and on error.
                RequestBuilder<Drawable> request = Glide.with(getApplicationContext()).load("http://api.example/" + categories.get(position).image).placeholder(R.drawable.ivf_place_holder).error(R.drawable.ivf_place_holder);
                request.into(categoryViewHolder.thumbnailImage);

                categoryViewHolder.selectedIndicator.setBackgroundResource(R.drawable.ivf_select_cat);
                categoryViewHolder.nameText.setText(categories.get(position).getName());
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            try {
                // Every row is rebound after a change, so exactly one row, the one at
                // selectedCategory, shows the indicator.
                if (selectedCategory == position) {
                    categoryViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
                    categoryViewHolder.nameText.setTextColor(Color.parseColor("#494453"));
                } else {
                    categoryViewHolder.selectedIndicator.setVisibility(View.GONE);
                    categoryViewHolder.nameText.setTextColor(Color.parseColor("#72878d"));
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailImage, selectedIndicator;
            public TextView nameText;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                thumbnailImage = itemView.findViewById(R.id.ivf_img_hor_item);
                selectedIndicator = itemView.findViewById(R.id.ivf_img_hor_item_selected);
                nameText = itemView.findViewById(R.id.ivf_txt_catname);

                // On a tap at a new position, the list is cleared, the page is reset to "1" and
                // the tag becomes the upper-cased category name before loading; a category named
                // "Love" sends "LOVE". The filter id stays as it was. Position 0 hides the filter
                // menu button.
                thumbnailImage.setOnClickListener(v -> {
                    try {
                        selectedCategory = getAdapterPosition();


                        try {
                            if (selectedCategory == 0) {
                                // The loading dialog only comes back when the category really
                                // changes; it is dismissed again by loadVideos.
                                if (previousCategory != selectedCategory) loadingDialog.show(IVF_ActMain.this.getSupportFragmentManager(), "");
                                menuButton.setVisibility(View.INVISIBLE);
                            } else {
                                if (previousCategory != selectedCategory) loadingDialog.show(IVF_ActMain.this.getSupportFragmentManager(), "");
                                menuButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                        try {
                            if (previousCategory != selectedCategory) {
                                try {
                                    loadingBar.setVisibility(View.VISIBLE);
                                    videos.clear();
                                    pageNumber = "1";
                                    videoAdapter.notifyDataSetChanged();
                                    categoryTag = categories.get(selectedCategory).name.toUpperCase();
                                    loadVideos();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    CategoryAdapter.this.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Remembered even when the position is unchanged, so a second tap on
                            // the same category does nothing.
                            previousCategory = selectedCategory;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                });
            }
        }
    }

    /**
     * Binds the template list. It also asks for the next page near the end, toggles the
     * move-to-top button and, on every fifth row after the first, fills an ad card that each row
     * layout carries. Native ads are kept per ad slot so rebinding a row shows the same ad.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public List<VideoItem> videoList = new ArrayList<>();
        /**
         * Last position bound. A row below it is animated with the down-scale animation, one above
         * it with the up-scale animation.
         */
        public int lastPosition = -1;
        public NativeAdsManager adsManager;
        /**
         * Slot k holds the ad for row 5 × (k + 1): row 5 uses index 0, row 10 index 1.
         */
        public List<NativeAd> nativeAds;
        public Marker loadMoreListener;

        public VideoAdapter(Context context, List<VideoItem> videos, NativeAdsManager manager) {
            this.context = context;
            // The list is the activity's videos object itself, not a copy, so the activity's clear
            // and addAll show up here.
            this.videoList = videos;
            this.adsManager = manager;
            nativeAds = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpt_ivf_video, parent, false);
            return new VideoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            View itemView = holder.itemView;

            try {


                Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.ivf_anim_down_scale : R.anim.ivf_anim_up_scale);
                itemView.startAnimation(animation);
                lastPosition = position;


            } catch (Exception e) {
                e.printStackTrace();
            }


            boundVideo = videoList.get(position);


            VideoViewHolder viewHolder = (VideoViewHolder) holder;

            Glide.with(getApplicationContext()).load("http://api.example/" + boundVideo.thumbImage).into(viewHolder.thumbnailImage);

            File originalFile = new File(boundVideo.blackScreenVideo);

            File targetFile = new File(VidMakerApp.overlayFolder, originalFile.getName());

            // The button label follows whether the template's file is already in the overlay
            // folder.
            if (targetFile.exists()) {
                viewHolder.createButton.setText("Use now");
            } else {
                viewHolder.createButton.setText("Download");
            }

            viewHolder.titleText.setText(boundVideo.title);
            viewHolder.viewCountText.setText(boundVideo.viewCount);
            viewHolder.downloadText.setText(boundVideo.downloadCount);

            // Listeners are set again on every bind, so the captured position is always the row's
            // current one.
            viewHolder.downloadUseLayout.setOnClickListener(v -> {
                clickedVideo = videoList.get(position);
                playVideo(clickedVideo
                        , clickedVideo.blackScreenVideo
                        , viewHolder.downloadUseLayout
                        , viewHolder.downloadProgressLayout
                        , viewHolder.downloadProgressBar
                        , viewHolder.downloadProgressText
                        , viewHolder.createButton
                );
            });

            viewHolder.shareButton.setOnClickListener(view -> {
                clickedVideo = videoList.get(position);
                downloadAndShare(clickedVideo, viewHolder.shareButton, viewHolder.downloadProgressLayout, viewHolder.downloadProgressBar, viewHolder.downloadProgressText);
            });

            // A thumbnail tap first records the pending video. On the sixth tap it shows an
            // interstitial, Audience Network first and then AdMob, and returns so the ad's close
            // callback plays the video. The counter goes back to 0 on the sixth tap whether or not
            // an ad showed. Taps one to five, and a sixth with no ad ready, play at once.
            viewHolder.thumbnailImage.setOnClickListener(view -> {
                clickedVideo = videoList.get(position);

                pendingVideo = clickedVideo;
                pendingVideoUrl = "http://api.example/" + clickedVideo.originalVideo;

                VidMakerApp.previewTapCount = VidMakerApp.previewTapCount + 1;
                if (VidMakerApp.previewTapCount == 6) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        VidMakerApp.previewTapCount = 0;
                        return;
                    } else if (adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                        VidMakerApp.previewTapCount = 0;
                        return;
                    }
                    VidMakerApp.previewTapCount = 0;
                }

                showVideo(clickedVideo, "http://api.example/" + clickedVideo.originalVideo);
            });

            try {
                if (videoList.size() > 1) {
                    try {
                        // Asks for the next page when the fifth row from the end is bound; with 20
                        // rows that is row 15. Lists of one row never trigger it.
                        if (position == videoList.size() - 5) {
                            try {
                                loadMoreListener.onLoadMore(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (position < 5) {
                moveToTopButton.setVisibility(View.GONE);
            } else {
                moveToTopButton.setVisibility(View.VISIBLE);
            }

            // Every fifth row shows a native ad
            if (getItemViewType(position) == 1) {
                NativeAd nativeAd = null;
                if (nativeAds.size() > position / 5 - 1) {
                    nativeAd = nativeAds.get(position / 5 - 1);
                } else if (adsLoaded) {
                    nativeAd = adsManager.nextNativeAd();
                    try {
                        if (!nativeAd.isAdInvalidated()) {
                            nativeAds.add(nativeAd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        nativeAd = null;
                        nativeAds.add(nativeAd);
                        adsManager.loadAds();
                        adsLoaded = false;
                    }

                }

                viewHolder.adCard.setVisibility(View.VISIBLE);
                viewHolder.adOptionsContainer.removeAllViews();
                // With no ad the card is shown but stays unfilled, and the case is only logged.
                if (nativeAd != null) {

                    viewHolder.adTitleText.setText(nativeAd.getAdvertiserName());
                    viewHolder.adBodyText.setText(nativeAd.getAdBodyText());
                    viewHolder.adSocialText.setText(nativeAd.getAdSocialContext());
                    // The sponsored label is fixed text here, while inflateNativeAd uses the ad's
                    // own translation.
                    viewHolder.adSponsoredText.setText("Sponsored");
                    viewHolder.adCallToActionText.setText(nativeAd.getAdCallToAction());
                    viewHolder.adCallToActionLayout.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);


                    // The options view is added at index 0 after the container was emptied above,
                    // so a recycled row never keeps an old one.
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, viewHolder.adNativeLayout);
                    viewHolder.adOptionsContainer.addView(adOptionsView, 0);


                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(viewHolder.adIconView);
                    clickableViews.add(viewHolder.adMediaView);
                    clickableViews.add(viewHolder.adCallToActionLayout);


                    nativeAd.registerViewForInteraction(
                            viewHolder.adNativeLayout,
                            viewHolder.adMediaView,
                            viewHolder.adIconView,
                            clickableViews);

                    viewHolder.adUnitLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.d("Main", "onBindViewHolder: Null Value error");
                }
            } else {
                viewHolder.adCard.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return videoList == null ? 0 : videoList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks an ad row: row 0 gives 0, row 5 gives 1, row 7 gives 0.
            // onCreateViewHolder ignores the type, so both kinds share one layout and the type
            // only decides whether the ad card shows.
            return position == 0 ? 0 : (position % 5 == 0 ? 1 : 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds both the template views and the ad views; every row layout has the ad card, which
         * is hidden on non-ad rows.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailImage;
            public ImageView shareButton;
            public TextView titleText;
            public TextView createButton;
            public TextView viewCountText;
            public TextView downloadText;
            public RelativeLayout downloadUseLayout;
            public RelativeLayout downloadProgressLayout;
            public ProgressBar downloadProgressBar;
            public TextView downloadProgressText;

            // Ad Units
            public CardView adCard;
            public TextView adTitleText;
            public TextView adBodyText;
            public TextView adSocialText;
            public TextView adSponsoredText;
            public TextView adCallToActionText;
            public RelativeLayout adCallToActionLayout;
            public MediaView adIconView;
            public MediaView adMediaView;
            public LinearLayout adOptionsContainer;
            public NativeAdLayout adNativeLayout;
            public LinearLayout adUnitLayout;

            public VideoViewHolder(View itemView) {
                super(itemView);
                thumbnailImage = itemView.findViewById(R.id.ivf_img_adptr_vidthumb);
                titleText = itemView.findViewById(R.id.ivf_txt_adapt_videotitle);
                downloadUseLayout = itemView.findViewById(R.id.ivf_rel_adapt_down_use);
                viewCountText = itemView.findViewById(R.id.ivf_txt_adapt_view_count);
                downloadText = itemView.findViewById(R.id.ivf_txt_adapt_video_download);
                shareButton = itemView.findViewById(R.id.ivf_img_adapt_share_video);
                createButton = itemView.findViewById(R.id.ivf_txt_adapt_vide_create);
                downloadProgressLayout = itemView.findViewById(R.id.ivf_rel_adapt_video_down_prog);
                downloadProgressBar = itemView.findViewById(R.id.ivf_adapt_down_prog);
                downloadProgressText = itemView.findViewById(R.id.ivf_txt_adapt_vid_down_progress);

                // FB Ads
                adCard = itemView.findViewById(R.id.ivf_adapt_card_ads);
                adNativeLayout = itemView.findViewById(R.id.ivf_facebook_native_layout);
                adMediaView = itemView.findViewById(R.id.ivf_facebook_mediaview);
                adTitleText = itemView.findViewById(R.id.ivf_facebook_native_title);
                adBodyText = itemView.findViewById(R.id.ivf_facebbok_native_body);
                adSocialText = itemView.findViewById(R.id.ivf_facebook_native_social);
                adSponsoredText = itemView.findViewById(R.id.ivf_facebook_sponser_lable);
                adCallToActionText = itemView.findViewById(R.id.ivf_facebook_native_txt);
                adCallToActionLayout = itemView.findViewById(R.id.ivf_facebook_native_calltoaction);
                adIconView = itemView.findViewById(R.id.ivf_facebook_native_icon);
                adOptionsContainer = itemView.findViewById(R.id.ivf_facebook_choicecontainr);
                adUnitLayout = itemView.findViewById(R.id.ivf_facebook_adunit);
            }
        }
    }

    /**
     * Does the same temp-file download as CreateVideoTask, but for a row button: progress goes to
     * the row's own bar and text, and on success only the row changes to "Use now" while the
     * player is left alone.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviewDownloadTask extends AsyncTask<String, String, String> {
        public String sourceUrl, tempPath, targetPath;
        public VideoItem video;
        public Dialog progressDialog = null;
        public RelativeLayout readyLayout, downloadingLayout;
        public ProgressBar progressBar;
        public TextView progressText, actionText;

        public PreviewDownloadTask(String url, String targetPath, VideoItem video, RelativeLayout readyLayout, RelativeLayout downloadingLayout, ProgressBar progressBar, TextView progressText, TextView actionText) {
            this.targetPath = targetPath;
            this.sourceUrl = url;
            this.video = video;
            this.readyLayout = readyLayout;
            this.downloadingLayout = downloadingLayout;
            this.progressBar = progressBar;
            this.progressText = progressText;
            this.actionText = actionText;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The same ".mp4" to ".temp" naming as CreateVideoTask; a stale temp is deleted before
            // the row switches to its progress views.
            tempPath = targetPath.replace(".mp4", ".temp");
            File tempFile = new File(tempPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            readyLayout.setVisibility(View.GONE);
            downloadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... url) {
            int count;
            try {

                URL input = new URL("http://api.example/" + sourceUrl);
                URLConnection connection = input.openConnection();
                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                InputStream in = new BufferedInputStream(input.openStream(), 8192);
                OutputStream out = new FileOutputStream(tempPath);

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = in.read(data)) != -1) {
                    total += count;
                    // Same percentage as in CreateVideoTask: 512000 of 2048000 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    out.write(data, 0, count);
                }

                out.flush();
                out.close();
                in.close();

                File originalFile = new File(tempPath);
                File targetFile = new File(targetPath);
                originalFile.renameTo(targetFile);


            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                File targetFile = new File(targetPath);

                // A target that exists after the rename means success: the template is published
                // to VidMakerApp, the row returns with "Use now" and the template is stored in the
                // database. Otherwise the row returns with "Download".
                if (targetFile.exists()) {

                    VidMakerApp.outputPath = targetPath;
                    VidMakerApp.videoSeconds = Integer.valueOf(video.vidSecond);
                    VidMakerApp.videoTitle = video.title;
                    VidMakerApp.viewCount = Integer.valueOf(video.viewCount);
                    VidMakerApp.downloadCount = Integer.valueOf(video.downloadCount);
                    VidMakerApp.videoDateTime = video.dateTime;

                    downloadingLayout.setVisibility(View.GONE);
                    readyLayout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    progressText.setText("0%");
                    actionText.setText("Use now");

                    TemplateDbHelper dbHelper = new TemplateDbHelper(IVF_ActMain.this);
                    dbHelper.openDatabase();
                    dbHelper.insertTemplate(video.title
                            , video.blackScreenVideo
                            , video.originalVideo
                            , video.thumbImage
                            , Integer.valueOf(video.countImage)
                            , Integer.valueOf(video.sizeOVideo)
                            , Integer.valueOf(video.vidSecond)
                            , video.ovImage
                    );
                    dbHelper.database.close();


                } else {
                    downloadingLayout.setVisibility(View.GONE);
                    readyLayout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    progressText.setText("0%");
                    actionText.setText("Download");
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }


            // Dismissed only when the task was given a dialog that is still showing.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(String... progress) {

            try {
                progressBar.setProgress(Integer.parseInt(progress[0]));
                progressText.setText(Integer.parseInt(progress[0]) + "%");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Downloads a full original video into the share folder with the same temp-file rename,
     * showing progress in the row, and shares the file when it finishes. The size argument is
     * accepted but not kept.
     */
    @SuppressLint("StaticFieldLeak")
    public class ThumbnailDownloadTask extends AsyncTask<String, String, String> {

        public String targetPath, tempPath, sourceUrl;
        public ImageView imageView;
        public RelativeLayout layout;
        public ProgressBar progressBar;
        public TextView textView;


        public ThumbnailDownloadTask(String url, String targetPath, Integer size, ImageView imageView, RelativeLayout loadingLayout, ProgressBar progressBar, TextView textView) {
            this.targetPath = targetPath;
            this.sourceUrl = url;
            this.imageView = imageView;
            this.layout = loadingLayout;
            this.progressBar = progressBar;
            this.textView = textView;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Same temp naming as the other tasks; the share icon is swapped for the progress
            // layout while the download runs.
            tempPath = targetPath.replace(".mp4", ".temp");
            File tempFile = new File(tempPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            imageView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... url) {
            int count;
            try {

                // Unlike the other tasks, the address passed in already includes the API host.
                URL input = new URL(sourceUrl);
                URLConnection connection = input.openConnection();
                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                InputStream in = new BufferedInputStream(input.openStream(), 8192);
                OutputStream out = new FileOutputStream(tempPath);

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = in.read(data)) != -1) {
                    total += count;
                    // Percentage as in the other tasks: 512000 of 2048000 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    out.write(data, 0, count);
                }

                out.flush();
                out.close();
                in.close();

                File originalFile = new File(tempPath);
                File targetFile = new File(targetPath);
                originalFile.renameTo(targetFile);


            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }


        @Override
        public void onProgressUpdate(String... progress) {

            try {
                progressBar.setProgress(Integer.parseInt(progress[0]));
                textView.setText(Integer.parseInt(progress[0]) + "%");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Shares only a file that arrived; the share icon comes back either way.
                if (new File(targetPath).exists()) shareFile(new File(targetPath));

                layout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the keyboard only when the visibility listener reported it open, because
     * toggleSoftInput would otherwise show it.
     */
    public void hideKeyboard() {
        if (keyboardVisible) {
            try {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    try {
                        //noinspection deprecation
                        inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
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
     * Sends the template id and the new total, already worked out by the caller, to the
     * download-count endpoint. The response is ignored and a failure is only logged.
     */
    public void updateDownloadCount(String count, String id) {
        final ApiService service = ApiClient.createRetrofit().create(ApiService.class);
        Map<String, String> requestParameters = new HashMap<>();
        requestParameters.put("down_id", id);
        requestParameters.put("down_dp", count);
        Call<VideoPage> postsCall = service.getVideoQuery("http://api.example/" + "update_download.php", requestParameters);
        postsCall.enqueue(new Callback<VideoPage>() {
            @Override
            public void onResponse(Call<VideoPage> call, Response<VideoPage> response) {
            }

            @Override
            public void onFailure(Call<VideoPage> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Same pattern as updateDownloadCount, for the view count of a template; the caller passes the
     * already raised value.
     */
    public void updateViewCount(String count, String id) {
        final ApiService service = ApiClient.createRetrofit().create(ApiService.class);
        Map<String, String> requestParameters = new HashMap<>();
        requestParameters.put("view_id", id);
        requestParameters.put("view_cp", count);
        Call<VideoPage> postsCall = service.getVideos("http://api.example/" + "update_view.php", requestParameters);
        postsCall.enqueue(new Callback<VideoPage>() {
            @Override
            public void onResponse(Call<VideoPage> call, Response<VideoPage> response) {
            }

            @Override
            public void onFailure(Call<VideoPage> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Posts a name and a message to the feedback endpoint; the response is ignored and a failure
     * is only logged.
     */
    public void sendFeedback(String name, String data) {
        final ApiService service = ApiClient.createRetrofit().create(ApiService.class);
        Map<String, String> requestParameters = new HashMap<>();
        requestParameters.put("name", name);
        requestParameters.put("data", data);
        Call<VideoPage> postsCall = service.getVideos("http://api.example/" + "feedback.php", requestParameters);
        postsCall.enqueue(new Callback<VideoPage>() {
            @Override
            public void onResponse(Call<VideoPage> call, Response<VideoPage> response) {
            }

            @Override
            public void onFailure(Call<VideoPage> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Feedback callback that keeps a reference to the activity and, on close, only dismisses the
     * dialog it is given.
     */
    public static class FeedbackCallbackImpl implements FeedbackDialog.FeedbackCallback {
        public final IVF_ActMain activity;

        public FeedbackCallbackImpl(IVF_ActMain activity) {
            this.activity = activity;
        }

        @Override
        public void onClose(Dialog dialog) {
            dialog.dismiss();
        }
    }
}
