/*
 * Robolectric tests for making a downloaded template a favourite from the main screen's player and
 * using it on the Favourites screen. They cover the list, the title filter, playback, handing off
 * to the gallery, sharing, and dropping entries whose template file is gone. TemplateSteps helpers
 * build the main screen, download rows and open side-menu entries. favourite() is the shared first
 * step and leaves exactly one favourite behind.
 */
package com.daltenix.magic.vidmakerr;

import static com.daltenix.magic.vidmakerr.TemplateSteps.download;
import static com.daltenix.magic.vidmakerr.TemplateSteps.favouriteButton;
import static com.daltenix.magic.vidmakerr.TemplateSteps.mainScreen;
import static com.daltenix.magic.vidmakerr.TemplateSteps.menu;
import static com.daltenix.magic.vidmakerr.TemplateSteps.playing;
import static com.daltenix.magic.vidmakerr.TemplateSteps.row;
import static com.daltenix.magic.vidmakerr.TemplateSteps.sharedFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import app.data.store.db.favourite.FavouriteDbHelper;
import app.main.VidMakerApp;
import app.network.video.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites: the player's favourite button and the Favourites screen (side menu). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** Downloads the first row's template, opens it in the player and taps the favourite button. */
    static VideoItem favourite(IVF_ActMain main) {
        // The download comes first, because the favourite button stays hidden for a template that
        // has not been downloaded.
        download(row(main, 0));
        row(main, 0).thumbnailImage.performClick();
        View favourite = favouriteButton(main.videoView.getVideoControls());
        assertEquals(View.VISIBLE, favourite.getVisibility());
        favourite.performClick();
        main.closeVideoButton.performClick();
        // The favourite is row 0's video.
        return main.videos.get(0);
    }

    @Test
    public void favouriteFromPlayerIsListedFilteredPlayedSharedAndUsed() throws Exception {
        IVF_ActMain main = mainScreen();
        VideoItem video = favourite(main);

        // Side-menu entry 3 opens the Favourites screen.
        IVF_Act_Favourite screen = (IVF_Act_Favourite) menu(main, 3);
        // The ad network reports that its interstitial could not load; nothing was tapped yet.
        Host.adListener(screen.adMobInterstitial).onAdFailedToLoad(2);
        // Nothing is playing yet, exactly one favourite is listed, and the empty-state layout
        // stays hidden.
        assertEquals(View.GONE, screen.videoContainer.getVisibility());
        assertEquals(1, screen.adapter.getItemCount());
        assertEquals(View.GONE, screen.noDataLayout.getVisibility());
        screen.searchButton.performClick();
        screen.searchEdit.setText("no such title");
        assertEquals(0, screen.adapter.getItemCount());
        // The filter matches a substring regardless of case: characters 1 to 3 of the title in
        // upper case, for example "IRT" from "Birthday", still leave the single row.
        screen.searchEdit.setText(video.title.substring(1, 4).toUpperCase());
        assertEquals(1, screen.adapter.getItemCount());
        Host.settle(300);
        IVF_Act_Favourite.VideoViewHolder row = (IVF_Act_Favourite.VideoViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(video.title, row.nameText.getText().toString());

        row.thumbnail.performClick();
        assertEquals(View.VISIBLE, screen.videoContainer.getVisibility());
        // playing() reads the URI handed to the player, which is built from originalVideo.
        assertEquals("http://media-host.example/" + video.originalVideo, playing(screen.videoView));
        // Use starts the gallery with countImage as the photo count, and sets the app's static
        // output path and overlay image.
        screen.useButton.performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(IVF_Act_Gallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Integer.parseInt(video.countImage), gallery.getIntExtra("ivf_pref_how_many", 0));
        // outputPath is the black-screen video's file name inside overlayFolder.
        assertEquals(new File(VidMakerApp.overlayFolder, new File(video.blackScreenVideo).getName()).getAbsolutePath(), VidMakerApp.outputPath);
        assertEquals(video.ovImage, VidMakerApp.overlayImage);

        // With downloads failing, share must end with the progress layout hidden and no share
        // intent started.
        Host.unreachable(() -> {
            row.shareButton.performClick();
            assertTrue(Host.idleUntil(() -> row.progressLayout.getVisibility() == View.GONE, 20));
            assertNull("a failed download was shared", shadowOf(screen).getNextStartedActivity());
        });
        // Once reachable again, the share goes through a content URI with the app's share
        // authority, pointing at a file in shareVideoFolder whose length equals sizeOVideo.
        row.shareButton.performClick();
        Uri stream = sharedFrom(screen).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.daltenix.magic.vidmakerr.share", stream.getAuthority());
        assertEquals(Long.parseLong(video.sizeOVideo), new File(VidMakerApp.shareVideoFolder, stream.getLastPathSegment()).length());
    }

    @Test
    public void favouriteButtonHiddenForTemplateNotDownloaded() throws Exception {
        IVF_ActMain main = mainScreen();
        row(main, 0).thumbnailImage.performClick();
        // Without a download first, the favourite button is GONE.
        assertEquals(View.GONE, favouriteButton(main.videoView.getVideoControls()).getVisibility());
    }

    @Test
    public void favouriteWhoseTemplateIsGoneIsDroppedAndNoDataShows() throws Exception {
        IVF_ActMain main = mainScreen();
        VideoItem video = favourite(main);
        // Deleting the downloaded template file leaves the stored favourite without its template.
        assertTrue(new File(VidMakerApp.overlayFolder, new File(video.blackScreenVideo).getName()).delete());

        IVF_Act_Favourite screen = (IVF_Act_Favourite) menu(main, 3);

        // Opening the screen drops that entry: the list is empty, the empty-state layout shows,
        // and the database holds no favourites.
        assertEquals(0, screen.adapter.getItemCount());
        assertEquals(View.VISIBLE, screen.noDataLayout.getVisibility());
        assertTrue(new FavouriteDbHelper(main).getAllFavourites().isEmpty());
    }
}
