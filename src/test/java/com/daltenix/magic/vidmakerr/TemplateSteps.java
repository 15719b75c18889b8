package com.daltenix.magic.vidmakerr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Steps the template tests share: the main screen, a row, a download, the side menu, what a view showed. */
final class TemplateSteps {

    private TemplateSteps() {
    }

    /** The main screen filled from the stand-in, with no template downloaded or shared yet. */
    static IVF_ActMain mainScreen() throws Exception {
        // Storage is wiped before the screen is built, so no file or row from an earlier test
        // shows.
        Host.server();
        Host.freshStorage();
        IVF_ActMain main = Robolectric.buildActivity(IVF_ActMain.class).setup().get();
        assertTrue("main screen not filled", Host.idleUntil(() -> !main.videos.isEmpty(), 20));
        Host.settle(300);
        shadowOf(main).clearNextStartedActivities(); // the storage permission request, granted
        return main;
    }

    static IVF_ActMain.VideoAdapter.VideoViewHolder row(IVF_ActMain main, int position) {
        // This gives null for a position that is not laid out.
        return (IVF_ActMain.VideoAdapter.VideoViewHolder) main.videoRecycler.findViewHolderForAdapterPosition(position);
    }

    /** Taps the row's "Download" and waits for "Use now". */
    static void download(IVF_ActMain.VideoAdapter.VideoViewHolder row) {
        row.downloadUseLayout.performClick();
        // contentEquals, because getText gives a CharSequence.
        assertTrue("download did not end in Use now", Host.idleUntil(() -> "Use now".contentEquals(row.createButton.getText()), 20));
    }

    /** Opens the side menu, taps its item and returns the screen it started. */
    static Activity menu(IVF_ActMain main, int item) throws Exception {
        main.drawerButton.performClick();
        Host.settle(1000);
        RecyclerView side = main.findViewById(R.id.ivf_rec_sidemenu);
        // The side menu's items are picked by position; the tap goes to lin_drawer inside the
        // item.
        side.findViewHolderForAdapterPosition(item).itemView.findViewById(R.id.lin_drawer).performClick();
        Host.settle(1000);
        return Host.follow(main);
    }

    /** Every text the view shows from now on. */
    static List<String> texts(TextView view) {
        // Filled as the text changes, so callers read it after their action. Repeated texts are
        // kept.
        List<String> seen = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                seen.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return seen;
    }

    /** The intent the share chooser the activity started offers, after waiting for it. */
    static Intent sharedFrom(Activity activity) {
        // Peek leaves the intent in place for getNextStartedActivity below.
        assertTrue("no share chooser", Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share itself as its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The URI the player's platform video view was given. */
    static String playing(VideoView player) {
        // The first child is cast to the platform VideoView; any other child throws
        // ClassCastException.
        return shadowOf((android.widget.VideoView) player.getChildAt(0)).getVideoURIString();
    }

    /** The player controls' view described as "Favourite", shown or not. */
    static View favouriteButton(View view) {
        // A view with no description becomes "null" here and never matches.
        if ("Favourite".equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // Depth first, in child order; the first match wins, and null means none. Visibility is
        // not checked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = favouriteButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
