/*
 * Tests what happens to a video once it has been made. It covers the preview's share row, the
 * close-preview screen that the render service opens, the my-creations list and the rate dialog,
 * on a 360x720 dp screen with native graphics. Before each test, start() prepares the local media
 * API server and fresh storage through Host and creates the status folder. madeVideo() then copies
 * a real MP4 into that folder with a chosen modification time, so list order can be checked.
 * install() registers a fake receiver for video sends. Each share path is checked by the intent it
 * starts.
 */
package com.daltenix.magic.vidmakerr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.RateDialog;
import app.main.VidMakerApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The made video shared, previewed, listed in my creations, and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MadeVideoTest {

    /**
     * Set in start() before each test; the package-manager and activity-check shadows in the tests
     * are reached through it.
     */
    Application app;

    /**
     * Order matters here. freshStorage() rewrites VidMakerApp's static folder paths to this test's
     * storage, so statusFolder only names the right place after it. server() sets the JVM proxy
     * properties that point HTTP at the local server.
     */
    @Before
    public void start() throws Exception {
        Host.server();
        Host.freshStorage();
        app = RuntimeEnvironment.getApplication();
        new File(VidMakerApp.statusFolder).mkdirs();
    }

    /** A made video in the "Lyrical status" folder (a real MP4: the template video stands in for it). */
    File madeVideo(String name, long modified) throws Exception {
        File video = new File(VidMakerApp.statusFolder, name);
        Files.copy(new File("target/mediaapi/media/video/black_2_4s.mp4").toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The copy replaces any file of the same name, so one name yields one file. The
        // modification time sets a video's place in the newest-first list: 1_700_000_000_000L
        // sorts above 1_600_000_000_000L.
        video.setLastModified(modified);
        return video;
    }

    void install(String pkg) throws Exception {
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /**
     * Unwraps the chooser: its EXTRA_INTENT holds the real send intent, whose EXTRA_STREAM must be
     * a FileProvider content URI under the share authority, with the folder name's space
     * percent-encoded. The expected file name is fixed, so callers must have made the video under
     * exactly that name.
     */
    static void assertChooserOffersProviderUri(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.daltenix.magic.vidmakerr.share/external/Lyrical%20status/" + "Lyricallly20240101_120000.mp4", uri.toString());
    }

    /** The preview's share row once the render has reported its video. */
    @Test
    public void sharesTheMadeVideoFromThePreview() throws Exception {
        File video = madeVideo("Lyricallly20240101_120000.mp4", 1_700_000_000_000L);
        // The count 3 is passed as ivf_pref_how_many. playVideo is static and hands the screen the
        // finished video's path, as the render would.
        IVF_Act_VidPreview preview = Robolectric.buildActivity(IVF_Act_VidPreview.class, new Intent().putExtra("ivf_pref_how_many", 3)).setup().get();
        IVF_Act_VidPreview.playVideo(video.getAbsolutePath());
        install("com.whatsapp");
        // With activity checking on, starting an intent that no registered activity handles
        // throws. So only the package added by install() is reached; the other two buttons only
        // toast, and the null next-started activity confirms nothing was started.
        shadowOf(app).checkActivities(true);

        preview.rel_whatsapp.performClick();
        Intent sent = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("content", sent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        preview.rel_facebook.performClick();
        assertEquals("Facebook Not installed...", ShadowToast.getTextOfLatestToast());
        preview.rel_instagram.performClick();
        assertEquals("Instagram Not installed...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());

        // Checking is turned off before "more", so the chooser intent is simply recorded without
        // needing a resolving activity.
        shadowOf(app).checkActivities(false);
        preview.rel_more.performClick();
        assertChooserOffersProviderUri(shadowOf(preview).getNextStartedActivity());
    }

    /** IVF_Act_VideoClosePrev as the service opens it: plays, pauses on tap, shares, home closes it and the editing screens. */
    @Test
    public void previewsTheMadeVideoAfterTheUserLeft() throws Exception {
        File video = madeVideo("Lyricallly20240101_120000.mp4", 1_700_000_000_000L);
        // An editing screen is left open so the test can check that going home from the
        // close-preview screen finishes it as well.
        Activity editing = Robolectric.buildActivity(IVF_Act_SwapImages.class).setup().get();
        // The extras match how the service opens this screen: a new task, the video path under
        // "videofile", and serviceclose set to true.
        Intent intent = new Intent(app, IVF_Act_VideoClosePrev.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("videofile", video.getAbsolutePath()).putExtra("serviceclose", true);
        IVF_Act_VideoClosePrev closePrev = Robolectric.buildActivity(IVF_Act_VideoClosePrev.class, intent).setup().get();
        assertEquals(video.getAbsolutePath(), shadowOf(closePrev.videoView).getVideoPath());
        assertTrue(closePrev.videoView.isPlaying());
        // The prepared callback is invoked directly so the screen's own on-prepared handling runs.
        // The settles that follow let any delayed UI work finish before the next tap.
        shadowOf(closePrev.videoView).getOnPreparedListener().onPrepared(null);
        Host.settle(800);
        // Two different views toggle playback: the layout pauses it and the image resumes it.
        closePrev.playButtonLayout.performClick();
        assertFalse("paused", closePrev.videoView.isPlaying());
        Host.settle(800);
        closePrev.playButtonImage.performClick();
        assertTrue("playing again", closePrev.videoView.isPlaying());

        closePrev.moreLayout.performClick();
        assertChooserOffersProviderUri(shadowOf(closePrev).getNextStartedActivity());
        // Going home must finish both this screen and the editing screen built at the start.
        closePrev.findViewById(R.id.ivf_vvs_img_go_home).performClick();
        assertTrue(closePrev.isFinishing());
        assertTrue(editing.isFinishing());
    }

    /** My creations: newest first, play one, share it, delete it after "Yes". */
    @Test
    public void listsPlaysSharesAndDeletesCreations() throws Exception {
        // The newer video is written first, and row 0 must show it, so the list order comes from
        // the modification times.
        madeVideo("Lyricallly20240101_120000.mp4", 1_700_000_000_000L);
        File older = madeVideo("Lyricallly20231231_090000.mp4", 1_600_000_000_000L);
        IVF_ActCreation creations = Robolectric.buildActivity(IVF_ActCreation.class).setup().get();
        RecyclerView list = creations.recyclerView;
        // The list fills in asynchronously, so the main looper is idled for up to 5 s until both
        // rows are laid out.
        Host.idleUntil(() -> list.getChildCount() == 2, 5);
        assertEquals("Lyricallly20240101_120000.mp4", GalleryTest.text(list.getChildAt(0), R.id.ivf_cre_vide_name));

        // A thumbnail tap reveals the in-screen player, whose VideoView is the first child of the
        // videoView container.
        list.getChildAt(0).findViewById(R.id.ivf_cre_vid_thumb).performClick();
        assertEquals(View.VISIBLE, creations.videoContainer.getVisibility());
        android.widget.VideoView player = (android.widget.VideoView) creations.videoView.getChildAt(0);
        assertTrue(shadowOf(player).getVideoURIString().endsWith("Lyricallly20240101_120000.mp4"));
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertTrue(creations.videoView.isPlaying());
        Host.settle(300);
        Host.screenshot(creations, new File("target/shots/creations-play.png"));
        // Back while the player shows hides it rather than leaving the screen.
        creations.onBackPressed();
        assertEquals(View.GONE, creations.videoContainer.getVisibility());

        list.getChildAt(0).findViewById(R.id.ivf_cre_share_video).performClick();
        assertChooserOffersProviderUri(shadowOf(creations).getNextStartedActivity());

        // Row 1 holds the older video. The first delete is cancelled with the negative button and
        // the file must survive; the second is confirmed with the positive button.
        list.getChildAt(1).findViewById(R.id.ivf_cre_vid_delet).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue("kept on cancel", older.exists());
        list.getChildAt(1).findViewById(R.id.ivf_cre_vid_delet).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed delete, the list is rebuilt asynchronously to one row and videoPaths
        // drops to one entry.
        Host.idleUntil(() -> list.getChildCount() == 1, 5);
        assertFalse(older.exists());
        assertEquals(1, creations.videoPaths.size());
    }

    /** The rate dialog: "later" only closes it; "rate now" opens the store page and it asks no more. */
    @Test
    public void rateDialogLaterClosesRateNowOpensTheStoreAndStopsAsking() throws Exception {
        File video = madeVideo("Lyricallly20240101_120000.mp4", 1_700_000_000_000L);
        // This intent has no serviceclose flag, and all three screens in the test reuse it. The
        // rate dialog is looked up under the empty tag.
        Intent intent = new Intent(app, IVF_Act_VideoClosePrev.class).putExtra("videofile", video.getAbsolutePath());
        IVF_Act_VideoClosePrev first = Robolectric.buildActivity(IVF_Act_VideoClosePrev.class, intent).setup().get();
        RateDialog rate = (RateDialog) first.getFragmentManager().findFragmentByTag("");
        rate.dialog.findViewById(R.id.ivf_dia_rate_later).performClick();
        assertFalse(rate.dialog.isShowing());
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        // A second screen shows the dialog again, since "later" only closed it. "Rate now" then
        // starts a VIEW intent for the store page and closes the dialog.
        IVF_Act_VideoClosePrev second = Robolectric.buildActivity(IVF_Act_VideoClosePrev.class, intent).setup().get();
        rate = (RateDialog) second.getFragmentManager().findFragmentByTag("");
        rate.dialog.findViewById(R.id.ivf_dia_rate_now).performClick();
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr", store.getDataString());
        assertFalse(rate.dialog.isShowing());

        // After "rate now", a new screen adds no rate dialog at all.
        IVF_Act_VideoClosePrev third = Robolectric.buildActivity(IVF_Act_VideoClosePrev.class, intent).setup().get();
        assertNull(third.getFragmentManager().findFragmentByTag(""));
    }

    /** No video made yet: my creations says so. */
    @Test
    public void emptyCreationsShowTheNoDataView() {
        // With only the empty status folder from start(), the adapter has no items and the empty
        // view shows.
        IVF_ActCreation creations = Robolectric.buildActivity(IVF_ActCreation.class).setup().get();
        assertEquals(View.VISIBLE, creations.emptyView.getVisibility());
        assertEquals(0, creations.recyclerView.getAdapter().getItemCount());
    }
}
