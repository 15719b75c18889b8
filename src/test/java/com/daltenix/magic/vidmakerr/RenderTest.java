/*
 * Runs both render services end to end and checks their frames and output. preview() sets up what
 * the earlier screens would leave: template 1's output path, a 5 s length, the overlay URL, three
 * solid-colour photos, and stale frames from a longer run. A test taps a render choice, checks
 * which service intent the preview started, then calls that service's onHandleIntent itself. The
 * frame count and watermarked() check the image stage. awaitVideo() waits until the preview
 * reports the end and probes the output with the host's ffprobe program. failEncoding() finally
 * runs an encode with a missing input and checks what the screen keeps afterwards.
 */
package com.daltenix.magic.vidmakerr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import app.dialogs.RateDialog;
import app.main.VidMakerApp;

import com.daltenix.magic.vidmakerr.Services.IVF_Creater_Vid_Service;
import com.daltenix.magic.vidmakerr.Services.IVF_Creater_Vid_Service_without_Watermark;
import com.google.android.gms.ads.reward.RewardItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rendering the ordered photos under template 1 (3 photos, 5 s), with and without the watermark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class RenderTest {

    /**
     * A method rather than a constant, so the path follows tempFolder after freshStorage() has
     * rewritten it.
     */
    static File frames() {
        return new File(VidMakerApp.tempFolder, "tempImages");
    }

    /** What the screens before the preview leave behind: template 1 chosen, three photos in images/. */
    static ActivityController<IVF_Act_VidPreview> preview() throws Exception {
        // These Host calls come first, since freshStorage() resets the static folders that
        // everything below builds on.
        Host.server();
        Host.freshStorage();
        VidMakerApp.outputPath = new File("target/mediaapi/media/video/black_0_5s.mp4").getAbsolutePath();
        // These statics are set as the earlier screens would set them; 5 s matches the 5.0 s
        // duration that awaitVideo() expects.
        VidMakerApp.videoSeconds = 5;
        VidMakerApp.overlayImage = "http://api.example/media/overlay/ov_0.png";
        File images = new File(VidMakerApp.rootFolder, "images");
        images.mkdirs();
        // Frames that a cancelled, longer run left behind.
        frames().mkdirs();
        // Ten empty files, img240 to img249. The later count of exactly 240 frames means they must
        // have been removed.
        for (int i = 240; i < 250; i++) {
            new File(frames(), "img" + i + ".jpg").createNewFile();
        }
        // Three solid, distinct colours at 480x640, saved as img00.jpg to img02.jpg, so the corner
        // comparison in watermarked() is clear.
        int[] colours = {Color.rgb(200, 40, 40), Color.rgb(40, 160, 40), Color.rgb(40, 40, 200)};
        for (int i = 0; i < 3; i++) {
            Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(new File(images, String.format("img%02d.jpg", i)))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The count 3 given here is the one each service intent must carry.
        return Robolectric.buildActivity(IVF_Act_VidPreview.class, new Intent().putExtra("ivf_pref_how_many", 3)).setup();
    }

    /** Whether the first frame shows the watermark: its top right corner differs from the photo below it. */
    static boolean watermarked() {
        // Frames are 720x1280. Pixel (625, 39) lies in the top right, and (625, 300) lies lower in
        // the same column. A summed red and blue difference above 60 counts as marked: a red photo
        // at rgb(200,40,40) against a corner pixel of rgb(40,40,40) gives 160 + 0 = 160.
        Bitmap frame = BitmapFactory.decodeFile(new File(frames(), "img00.jpg").getAbsolutePath());
        assertEquals(720, frame.getWidth());
        assertEquals(1280, frame.getHeight());
        int mark = frame.getPixel(625, 39);
        int photo = frame.getPixel(625, 300);
        return Math.abs(Color.blue(mark) - Color.blue(photo)) + Math.abs(Color.red(mark) - Color.red(photo)) > 60;
    }

    /** Waits for ffmpeg's end (the output reported to the preview) and returns ffprobe's view of it. */
    static String awaitVideo(String[] title) throws Exception {
        // Polls for up to 180 s. Each new title is appended to title[0] after a '|' unless it is
        // already there, so a stage shown only briefly can still be checked. The wait ends when
        // backBlocked clears.
        assertTrue("render ended", Host.idleUntil(() -> {
            String now = IVF_Act_VidPreview.titleText.getText().toString();
            title[0] = title[0].contains(now) ? title[0] : title[0] + "|" + now;
            return !IVF_Act_VidPreview.backBlocked;
        }, 180));
        // Exactly one file may be in the status folder at this point.
        File[] made = new File(VidMakerApp.statusFolder).listFiles();
        assertEquals(1, made.length);
        // The compact output lists each stream's type and size, plus the format duration. The
        // duration is parsed from everything after "duration=", so it must be the last value
        // printed.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "compact", made[0].getAbsolutePath()).redirectErrorStream(true).start();
        String info = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        probe.waitFor();
        assertTrue(info, info.contains("codec_type=video|width=720|height=1280"));
        assertTrue(info, info.contains("codec_type=audio"));
        double seconds = Double.parseDouble(info.substring(info.indexOf("duration=") + 9).trim());
        assertEquals(info, 5.0, seconds, 0.25);
        return made[0].getAbsolutePath();
    }

    /** "Render" in the preview's dialog (after the device turned): the watermarked render, its two stages shown, then the video plays and the rate dialog asks. */
    @Test
    public void rendersWithTheWatermarkAndPlaysTheVideo() throws Exception {
        // recreate() rebuilds the screen as after a rotation. A single fragment afterwards shows
        // the render dialog came back once.
        IVF_Act_VidPreview preview = preview().recreate().get();
        Host.settle(100);
        assertEquals(1, preview.getSupportFragmentManager().getFragments().size());
        preview.renderProgressDialog.getDialog().findViewById(R.id.ivf_dia_render_rel_render).performClick();
        // The tap only starts the service. The test builds it and calls onHandleIntent on this
        // thread, so the image stage is done by the next line.
        Intent start = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IVF_Creater_Vid_Service.class.getName(), start.getComponent().getClassName());
        assertEquals(3, start.getIntExtra("ivf_pref_how_many", 0));

        IVF_Creater_Vid_Service service = Robolectric.buildIntentService(IVF_Creater_Vid_Service.class, start).create().get();
        service.onHandleIntent(start);
        assertEquals("Rendering Video (1/2)", IVF_Act_VidPreview.titleText.getText().toString());
        assertTrue(IVF_Act_VidPreview.progressText.getText().toString().startsWith("Image Processing ("));
        // 74 zoom frames per photo and 9 mask frames between photos.
        assertEquals(3 * 74 + 2 * 9, frames().listFiles().length);
        assertTrue("watermark", watermarked());
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        // Notification 500 carries the stage text, and it must be gone once the render ends.
        assertEquals("Image Processing (1/2)", shadowOf(notes).getNotification(500).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Host.settle(100);
        Host.screenshot(preview, new File("target/shots/render-progress.png"));

        String[] title = {""};
        String video = awaitVideo(title);
        assertTrue(title[0], title[0].contains("Rendering Video (2/2)"));
        assertEquals(video, IVF_Act_VidPreview.vidPath);
        assertEquals(android.view.View.GONE, IVF_Act_VidPreview.renderDialog.getVisibility());
        assertEquals(video, shadowOf(IVF_Act_VidPreview.videoView).getVideoPath());
        assertTrue(IVF_Act_VidPreview.videoView.isPlaying());
        assertTrue(preview.getFragmentManager().findFragmentByTag("") instanceof RateDialog);
        assertNull("notification removed", shadowOf(notes).getNotification(500));
        Host.screenshot(preview, new File("target/shots/render-done.png"));
        // A failing encode afterwards must leave vidPath on the successful video.
        failEncoding(service::runFfmpeg);
        assertEquals(video, IVF_Act_VidPreview.vidPath);
    }

    /** "Watch ad" starts nothing while the stand-in grants no reward; once the ad has rewarded and closed, the preview renders without the watermark. */
    @Test
    public void rendersWithoutTheWatermarkOnlyThroughItsService() throws Exception {
        // The controller is kept so the screen can be paused later while ffmpeg runs.
        ActivityController<IVF_Act_VidPreview> controller = preview();
        IVF_Act_VidPreview preview = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        // Tapping "watch" alone starts no service; only the reward callbacks below lead to a
        // render.
        preview.renderProgressDialog.getDialog().findViewById(R.id.ivf_dia_render_rel_watch).performClick();
        assertNull(shadowOf(app).getNextStartedService());

        // What the ad SDK calls when the user has watched the rewarded ad to its end.
        preview.onRewarded(new RewardItem() {
            @Override public String getType() { return "render"; }
            @Override public int getAmount() { return 1; }
        });
        // The service intent appears only after both the reward and the close callback.
        preview.onRewardedVideoAdClosed();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(IVF_Creater_Vid_Service_without_Watermark.class.getName(), start.getComponent().getClassName());
        assertEquals(3, start.getIntExtra("ivf_pref_how_many", 0));
        Host.settle(100);
        // The settle lets the render dialog's removal complete.
        assertFalse("render dialog closed", preview.renderProgressDialog.isAdded());
        IVF_Creater_Vid_Service_without_Watermark service = Robolectric.buildIntentService(IVF_Creater_Vid_Service_without_Watermark.class, start).create().get();
        service.onHandleIntent(start);
        assertEquals(3 * 74 + 2 * 9, frames().listFiles().length);
        assertTrue("no watermark", !watermarked());
        // The user leaves the preview while ffmpeg runs: the made video opens in IVF_Act_VideoClosePrev.
        controller.pause();
        String video = awaitVideo(new String[]{""});
        Intent closePrev = shadowOf(app).getNextStartedActivity();
        assertEquals(IVF_Act_VideoClosePrev.class.getName(), closePrev.getComponent().getClassName());
        assertEquals(video, closePrev.getStringExtra("videofile"));
        // With the screen paused, a failed encode must open no close-preview screen.
        failEncoding(service::runFFmpeg);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Fits both services' encode methods, whose names differ in case, so one helper drives either.
     */
    interface Encoder {
        void run(String[] command, int frames, String output);
    }

    /** An encoding that fails (its template video is gone), run to its end. */
    static void failEncoding(Encoder encoder) {
        // backBlocked is set first so the wait below tracks this run. The encode of a missing
        // input must clear it within 20 s.
        IVF_Act_VidPreview.backBlocked = true;
        String output = new File(VidMakerApp.statusFolder, "failed.mp4").getAbsolutePath();
        encoder.run(new String[]{"-y", "-i", "gone.mp4", output}, 1, output);
        assertTrue(Host.idleUntil(() -> !IVF_Act_VidPreview.backBlocked, 20));
    }
}
