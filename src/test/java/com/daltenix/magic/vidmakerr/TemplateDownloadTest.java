/*
 * Exercises the main screen's template download and share under Robolectric, against the server
 * and fresh storage that TemplateSteps.mainScreen sets up. Each test works on row 0 and records
 * the progress texts the app shows. It then checks the files written to the overlay or share
 * folder against the sizes in the server's item, the template table, and the download count the
 * server received. Failure cases run inside Host.unreachable and check that the buttons fall back
 * to Download and that no file, table row or share is left behind.
 */
package com.daltenix.magic.vidmakerr;

import static com.daltenix.magic.vidmakerr.TemplateSteps.download;
import static com.daltenix.magic.vidmakerr.TemplateSteps.mainScreen;
import static com.daltenix.magic.vidmakerr.TemplateSteps.row;
import static com.daltenix.magic.vidmakerr.TemplateSteps.sharedFrom;
import static com.daltenix.magic.vidmakerr.TemplateSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** Downloading a template (row and player) and sharing a template video, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadTest {

    @Test
    public void downloadFromRowThenUseNowOpensGallery() throws Exception {
        IVF_ActMain main = mainScreen();
        VideoItem video = main.videos.get(0);
        IVF_ActMain.VideoAdapter.VideoViewHolder row = row(main, 0);
        // The watcher is attached before the tap so that every progress text from the start is
        // recorded.
        List<String> progress = texts(row.downloadProgressText);

        download(row);

        // More than two texts, including 100%, shows that progress stepped through percentages
        // instead of jumping straight to done.
        assertTrue("progress in percent: " + progress, progress.size() > 2 && progress.contains("100%"));
        // The file keeps only the last path segment of the server's path, so media/video/kept.mp4
        // is saved as kept.mp4 in the overlay folder. Its length must equal the size the item
        // reports.
        File template = new File(VidMakerApp.overlayFolder, new File(video.blackScreenVideo).getName());
        assertEquals(Long.parseLong(video.sizeBVideo), template.length());
        assertEquals(video.title, new TemplateDbHelper(main).getAllTemplates().get(0).title);
        // The server's count must be one above the item's, so a listed count of 41 expects exactly
        // one report, leaving 42. It is polled because the report may arrive after Use now shows.
        int sent = Integer.parseInt(video.downloadCount) + 1;
        assertTrue("download count sent", Host.idleUntil(() -> Host.server.downloadCount(video.id) == sent, 10));

        // The same button now reads Use now and opens the gallery. It asks for as many images as
        // the template takes and sets the app-wide output path, duration and overlay image.
        row.downloadUseLayout.performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(IVF_Act_Gallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Integer.parseInt(video.countImage), gallery.getIntExtra("ivf_pref_how_many", 0));
        assertEquals(template.getAbsolutePath(), VidMakerApp.outputPath);
        assertEquals(Integer.parseInt(video.vidSecond), VidMakerApp.videoSeconds);
        assertEquals(video.ovImage, VidMakerApp.overlayImage);
    }

    @Test
    public void downloadFromPlayerThenUseNowOpensGallery() throws Exception {
        IVF_ActMain main = mainScreen();
        VideoItem video = main.videos.get(0);
        row(main, 0).thumbnailImage.performClick();
        // Tapping the thumbnail opens the player on the main screen, whose own button drives the
        // same download.
        assertEquals("Download", main.createVideoText.getText().toString());
        List<String> progress = texts(main.downloadProgressText);

        main.createVideoText.performClick();
        // contentEquals compares the text whatever CharSequence type getText returns.
        assertTrue(Host.idleUntil(() -> "Use now".contentEquals(main.createVideoText.getText()), 20));

        assertTrue("progress in percent: " + progress, progress.size() > 2 && progress.contains("100%"));
        assertTrue(new File(VidMakerApp.overlayFolder, new File(video.blackScreenVideo).getName()).isFile());
        assertEquals(1, new TemplateDbHelper(main).getAllTemplates().size());
        int sent = Integer.parseInt(video.downloadCount) + 1;
        assertTrue("download count sent", Host.idleUntil(() -> Host.server.downloadCount(video.id) == sent, 10));

        row(main, 0).thumbnailImage.performClick();
        main.createVideoText.performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(IVF_Act_Gallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Integer.parseInt(video.countImage), gallery.getIntExtra("ivf_pref_how_many", 0));
        assertEquals(new File(VidMakerApp.overlayFolder, new File(video.blackScreenVideo).getName()).getAbsolutePath(), VidMakerApp.outputPath);
        assertEquals(Integer.parseInt(video.vidSecond), VidMakerApp.videoSeconds);
        assertEquals(video.ovImage, VidMakerApp.overlayImage);
    }

    @Test
    public void failedDownloadLeavesDownload() throws Exception {
        IVF_ActMain main = mainScreen();
        IVF_ActMain.VideoAdapter.VideoViewHolder row = row(main, 0);
        // Both the row and the player are tried inside Host.unreachable; each must end with its
        // progress hidden and Download shown again.
        Host.unreachable(() -> {
            row.downloadUseLayout.performClick();
            assertTrue(Host.idleUntil(() -> row.downloadProgressLayout.getVisibility() == View.GONE, 20));
            assertEquals("Download", row.createButton.getText().toString());

            row.thumbnailImage.performClick();
            main.createVideoText.performClick();
            assertTrue(Host.idleUntil(() -> main.createVideoText.getVisibility() == View.VISIBLE, 20));
            assertEquals("Download", main.createVideoText.getText().toString());
        });
        // No partial file may stay in the overlay folder, and no row in the template table, after
        // the failed downloads.
        assertEquals(0, new File(VidMakerApp.overlayFolder).list().length);
        assertTrue(new TemplateDbHelper(main).getAllTemplates().isEmpty());
    }

    @Test
    public void failedDownloadsOnTheSearchScreenLeaveDownloadAndShareNothing() throws Exception {
        IVF_Act_Search search = BrowseTest.search(mainScreen(), "birthday");
        // The search list keeps each row's holder in its view's tag, so the first visible row's
        // holder is read from there.
        IVF_Act_Search.VideoAdapter.ViewHolder row = (IVF_Act_Search.VideoAdapter.ViewHolder) search.videoList.getChildAt(0).getTag();
        Host.unreachable(() -> {
            row.downloadButtonLayout.performClick();
            assertTrue(Host.idleUntil(() -> row.progressLayout.getVisibility() == View.GONE, 20));
            assertEquals("Download", row.actionText.getText().toString());

            // A failed share must end like a failed download and start no share chooser.
            row.shareButton.performClick();
            assertTrue(Host.idleUntil(() -> row.progressLayout.getVisibility() == View.GONE, 20));
            assertNull("a failed download was shared", shadowOf(search).getNextStartedActivity());

            search.videoList.getChildAt(0).performClick();
            search.actionButton.performClick();
            assertTrue(Host.idleUntil(() -> search.actionButton.getVisibility() == View.VISIBLE, 20));
            assertEquals("Download", search.actionButton.getText().toString());
        });
        assertTrue(new TemplateDbHelper(search).getAllTemplates().isEmpty());
    }

    @Test
    public void shareDownloadsThenOffersChooserAndSecondTapSharesAtOnce() throws Exception {
        IVF_ActMain main = mainScreen();
        VideoItem video = main.videos.get(0);
        IVF_ActMain.VideoAdapter.VideoViewHolder row = row(main, 0);
        List<String> progress = texts(row.downloadProgressText);

        row.shareButton.performClick();
        Intent send = sharedFrom(main);

        assertTrue("progress in percent: " + progress, progress.size() > 2 && progress.contains("100%"));
        File shared = new File(VidMakerApp.shareVideoFolder, new File(video.originalVideo).getName());
        assertEquals(Long.parseLong(video.sizeOVideo), shared.length());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video goes out as a content URI under the app's share authority, naming the file
        // saved in the share folder, not as a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.daltenix.magic.vidmakerr.share", stream.getAuthority());
        assertEquals(shared.getName(), stream.getLastPathSegment());

        // With the file already there, the second tap starts the chooser at once, without waiting
        // and without showing progress again.
        row.shareButton.performClick();
        assertNotNull("second tap shares at once", shadowOf(main).getNextStartedActivity());
        assertFalse(row.downloadProgressLayout.getVisibility() == View.VISIBLE);
    }
}
