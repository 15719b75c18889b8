/*
 * No instance state is kept; every value sits in a public static field that any class reads or
 * writes directly. These values last only as long as the process and revert to their initial
 * values when it restarts. The folder paths are built once from the external storage root when the
 * class loads.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

/**
 * Process-wide shared state: the chosen template's details, paths, activity references, ad tap
 * counts and settings held in static fields.
 */
public class VidMakerApp extends Application {
    public static int viewCount;
    public static int downloadCount;
    public static String videoTitle;
    public static String videoDateTime;
    public static String outputPath;
    public static String blackVideoPath;
    public static Activity currentActivity = null;
    public static Activity previousActivity = null;
    public static Activity rootActivity = null;
    public static String feedbackMessage;
    public static String feedbackName;
    public static String overlayImage = "";
    public static int videoSeconds = 30;
    /**
     * The tap counters start at 1, not 0.
     */
    public static int creationTapCount = 1;
    public static int favouriteTapCount = 1;
    public static int templateTapCount = 1;
    public static int previewTapCount = 1;
    public static boolean isPaused;
    public static boolean isEditing = false;
    /**
     * Every folder path ends with a slash, so a file name can be appended directly. Names that
     * start with a dot are hidden from normal directory listings.
     */
    public static String rootFolder = Environment.getExternalStorageDirectory() + "/.com.daltenix.magic.vidmakerr/";
    public static String tempFolder = Environment.getExternalStorageDirectory() + "/.com.daltenix.magic.vidmakerr/.temp/";
    public static String overlayFolder = Environment.getExternalStorageDirectory() + "/.com.daltenix.magic.vidmakerr/.overlay/";
    public static String tempImagesFolder = Environment.getExternalStorageDirectory() + "/.com.daltenix.magic.vidmakerr/.tempImages/";
    public static String tempVideoFolder = Environment.getExternalStorageDirectory() + "/.com.daltenix.magic.vidmakerr/.tempvideo/";
    public static String shareVideoFolder = Environment.getExternalStorageDirectory() + "/.com.daltenix.magic.vidmakerr/.sharevideo/";
    public static String overlayImagesFolder = Environment.getExternalStorageDirectory() + "/.com.daltenix.magic.vidmakerr/.overlayImages/";
    /**
     * Unlike the other folders, this one sits directly under the storage root and is not
     * dot-prefixed.
     */
    public static String statusFolder = Environment.getExternalStorageDirectory() + "/Lyrical status/";
    /**
     * Ad placement identifiers, read by ad-loading code as stored.
     */
    public static String fbNativeAdId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    public static String fbInterstitialAdId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String admobBannerAdId = "YOUR_ADMOB_AD_UNIT_ID";
}
