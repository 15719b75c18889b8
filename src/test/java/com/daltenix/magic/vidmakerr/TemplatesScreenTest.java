/*
 * Checks the downloaded-templates screen opened from item 1 of the main screen's side menu. A
 * template downloaded on the main screen is listed, plays the server's original video, shares a
 * downloaded copy and opens the gallery with its settings. The second test seeds the template
 * table directly and shows that a row whose overlay file is missing is removed from the table when
 * the screen opens.
 */
package com.daltenix.magic.vidmakerr;

import static com.daltenix.magic.vidmakerr.TemplateSteps.download;
import static com.daltenix.magic.vidmakerr.TemplateSteps.mainScreen;
import static com.daltenix.magic.vidmakerr.TemplateSteps.menu;
import static com.daltenix.magic.vidmakerr.TemplateSteps.playing;
import static com.daltenix.magic.vidmakerr.TemplateSteps.row;
import static com.daltenix.magic.vidmakerr.TemplateSteps.sharedFrom;
import static com.daltenix.magic.vidmakerr.TemplateSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.List;

import app.db.TemplateDbHelper;
import app.main.VidMakerApp;
import app.network.video.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The downloaded-templates screen (side menu, templates). */
@RunWith(RobolectricTestRunner.class)
public class TemplatesScreenTest {

    @Test
    public void listsDownloadedTemplatePlaysSharesAndUses() throws Exception {
        IVF_ActMain main = mainScreen();
        VideoItem video = main.videos.get(0);
        download(row(main, 0));

        IVF_Act_Template screen = (IVF_Act_Template) menu(main, 1);
        // The ad network reports that its interstitial could not load; nothing was tapped yet.
        Host.adListener(screen.interstitialHelper).onAdFailedToLoad(2);
        // The player stays hidden until a template's thumbnail is tapped.
        assertEquals(View.GONE, screen.videoContainer.getVisibility());
        IVF_Act_Template.TemplateViewHolder row = (IVF_Act_Template.TemplateViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(1, screen.adapter.getItemCount());
        assertEquals(video.title, row.title.getText().toString());

        row.thumb.performClick();
        assertEquals(View.VISIBLE, screen.videoContainer.getVisibility());
        // The player is given the original video's remote address, not a downloaded file.
        assertEquals("http://content.example/" + video.originalVideo, playing(screen.videoPlayer));
        screen.closeButton.performClick();

        // Sharing from this screen downloads the original video, reporting progress in the row's
        // size text, before offering the chooser.
        List<String> progress = texts(row.mtxtSizeDownVid);
        row.mshare.performClick();
        Intent send = sharedFrom(screen);
        assertTrue("progress in percent: " + progress, progress.size() > 2 && progress.contains("100%"));
        File shared = new File(VidMakerApp.shareVideoFolder, new File(video.originalVideo).getName());
        assertEquals(Long.parseLong(video.sizeOVideo), shared.length());
        assertEquals("com.daltenix.magic.vidmakerr.share", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // The row's create button opens the gallery with the same image count and overlay path as
        // Use now on the main screen.
        row.relCre_down_share.performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(IVF_Act_Gallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Integer.parseInt(video.countImage), gallery.getIntExtra("ivf_pref_how_many", 0));
        assertEquals(new File(VidMakerApp.overlayFolder, new File(video.blackScreenVideo).getName()).getAbsolutePath(), VidMakerApp.outputPath);
    }

    @Test
    public void templateWhoseFileIsGoneIsDroppedFromTable() throws Exception {
        IVF_ActMain main = mainScreen();
        TemplateDbHelper db = new TemplateDbHelper(main);
        db.openDatabase();
        // Both rows name their files by path; only the last segment, kept.mp4 or gone.mp4, decides
        // whether the file is found in the overlay folder.
        db.insertTemplate("Kept", "media/video/kept.mp4", "media/video/preview_k.mp4", "media/thumb/t1.jpg", 3, 100, 5, "");
        db.insertTemplate("Gone", "media/video/gone.mp4", "media/video/preview_g.mp4", "media/thumb/t2.jpg", 3, 100, 5, "");
        db.close();
        // mkdirs covers fresh storage where the overlay folder does not exist yet, since
        // createNewFile needs its parent.
        new File(VidMakerApp.overlayFolder).mkdirs();
        assertTrue(new File(VidMakerApp.overlayFolder, "kept.mp4").createNewFile());

        IVF_Act_Template screen = (IVF_Act_Template) menu(main, 1);

        assertEquals(1, screen.adapter.getItemCount());
        assertEquals("Kept", screen.templates.get(0).title);
        // A fresh helper still sees exactly one row, so the missing template was deleted from the
        // table, not just left out of the list.
        assertEquals(1, new TemplateDbHelper(main).getAllTemplates().size());
    }
}
