/*
 * Tests the main screen's sliding side menu, the feedback dialog it opens and the how-to-use
 * screen, with network answers from the local media API server. tapItem() opens the drawer, waits
 * out its motion, taps one row by adapter position and waits for the drawer to close. Each item's
 * effect is then read from the next started activity or from the dialog's state. Rows 0 to 3 open
 * screens, row 4 opens feedback, and rows 5 to 7 start view, send and view intents. Feedback is
 * checked through the entries the server records.
 */
package com.daltenix.magic.vidmakerr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import mediaapi.MediaApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import srn.drawer.RootLayout;

/** The side menu, its feedback dialog and the how-to-use screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class SideMenuTest {

    /** Opens the drawer from its button and taps the item at the position. */
    static void tapItem(IVF_ActMain main, int position) {
        // One-second settles cover the drawer opening and closing; the RootLayout state is
        // asserted after each.
        main.drawerButton.performClick();
        Host.settle(1000);
        assertTrue(((RootLayout) main.slidingRootNav).isMenuOpened());
        RecyclerView items = main.findViewById(R.id.ivf_rec_sidemenu);
        // findViewHolderForAdapterPosition needs the row to be laid out, so only rows visible in
        // the open drawer can be tapped.
        items.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lin_drawer).performClick();
        Host.settle(1000);
        assertTrue("an item click leaves the drawer open", ((RootLayout) main.slidingRootNav).isMenuHidden());
    }

    static Intent started(IVF_ActMain main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void sideMenuItemsDoTheirPart() throws Exception {
        IVF_ActMain main = BrowseTest.main();
        main.drawerButton.performClick();
        Host.settle(1000);
        Host.screenshot(main, new File("target/screens-jobs1/drawer.png"));
        // A tap on the content beside the menu closes it.
        RootLayout drawer = (RootLayout) main.slidingRootNav;
        // A down and an up at the same point, (300, 400), 50 ms apart, make one tap on the
        // content.
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 400, 0));
        Host.settle(1000);
        assertTrue(drawer.isMenuHidden());

        // The first four rows map in order to these screens; each tap's started class is compared.
        Class<?>[] screens = {IVF_Act_Howtouse.class, IVF_Act_Template.class, IVF_ActCreation.class, IVF_Act_Favourite.class};
        for (int i = 0; i < screens.length; i++) {
            tapItem(main, i);
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
        tapItem(main, 4);
        // Row 4 adds the feedback dialog fragment, which is dismissed so the next tap reaches the
        // drawer.
        assertTrue(main.feedbackDialog.isAdded());
        main.feedbackDialog.dismiss();
        tapItem(main, 5);
        Intent privacy = started(main);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/home", privacy.getDataString());
        tapItem(main, 6);
        Intent share = started(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out the App at: https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr",
                share.getStringExtra(Intent.EXTRA_TEXT));
        tapItem(main, 7);
        Intent rate = started(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr", rate.getDataString());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        IVF_ActMain main = BrowseTest.main();
        tapItem(main, 4);
        Dialog dialog = main.feedbackDialog.getDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Asha");
        ((EditText) dialog.findViewById(R.id.edt_data)).setText("More birthday templates please");
        Host.screenshot(main, new File("target/screens-jobs1/feedback.png"));
        // Counting before submitting means the check only looks at entries added after this point,
        // since Host keeps one server per sandbox.
        int before = Host.server.feedback().size();
        dialog.findViewById(R.id.ivf_dia_feed_rel_submit).performClick();
        // The send completes asynchronously, so the server's list is polled for up to 10 s. The
        // new entry is then read at index before.
        assertTrue(Host.idleUntil(() -> Host.server.feedback().size() == before + 1, 10));
        MediaApiServer.Feedback sent = Host.server.feedback().get(before);
        assertEquals("Asha", sent.name);
        assertEquals("More birthday templates please", sent.data);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackCancelClosesWithoutSending() throws Exception {
        IVF_ActMain main = BrowseTest.main();
        tapItem(main, 4);
        Dialog dialog = main.feedbackDialog.getDialog();
        // Cancel must close the dialog and add nothing; the 500 ms settle gives any send time to
        // appear.
        int before = Host.server.feedback().size();
        dialog.findViewById(R.id.ivf_dia_feed_rel_cancel).performClick();
        Host.settle(500);
        assertFalse(dialog.isShowing());
        assertEquals(before, Host.server.feedback().size());
    }

    @Test
    public void feedbackDialogClosesWhenTheScreenIsRecreated() throws Exception {
        // This test builds the main screen itself and waits for its loading dialog to go before
        // using the drawer.
        Host.server();
        org.robolectric.android.controller.ActivityController<IVF_ActMain> controller = Robolectric.buildActivity(IVF_ActMain.class).setup();
        IVF_ActMain main = controller.get();
        assertTrue(Host.idleUntil(() -> !main.loadingDialog.isAdded(), 20));
        tapItem(main, 4);
        android.os.Bundle state = new android.os.Bundle();
        // The state is saved, then the screen is torn down fully. After that, no listener in the
        // static instances map may still hold a view from the destroyed screen.
        controller.saveInstanceState(state).pause().stop().destroy();
        for (app.ui.events.KeyboardVisibilityListener kept : app.ui.events.KeyboardVisibilityListener.instances.values()) {
            assertFalse("the destroyed screen is still held", kept.contentView.getContext() == main);
        }
        // The screen is rebuilt from the saved bundle, and waiting for ten videos lets loading
        // finish. No FeedbackDialog may be among the restored fragments.
        IVF_ActMain again = Robolectric.buildActivity(IVF_ActMain.class).setup(state).get();
        assertTrue(Host.idleUntil(() -> again.videos.size() == 10, 20));
        for (androidx.fragment.app.Fragment fragment : again.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof app.dialogs.FeedbackDialog);
        }
    }

    @Test
    public void howToUseListsOtherAppsAndGoesBack() throws Exception {
        IVF_ActMain main = BrowseTest.main();
        tapItem(main, 0);
        // follow() builds the started how-to screen from the recorded intent.
        IVF_Act_Howtouse howto = (IVF_Act_Howtouse) Host.follow(main);
        // Three entries come from the server. Row 0's name is checked, and its icon's corner is
        // polled until it nears the expected colour once loaded.
        assertTrue(Host.idleUntil(() -> howto.adItems.size() == 3, 10));
        Host.settle(300);
        RecyclerView.ViewHolder first = howto.adsRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Photo Frames Studio", ((TextView) first.itemView.findViewById(R.id.ivf_ad_name)).getText().toString());
        ImageView icon = first.itemView.findViewById(R.id.ivf_ad_icon);
        assertTrue(Host.idleUntil(() -> BrowseTest.near(BrowseTest.corner(icon), 0xFF03A9F4), 10));
        Host.screenshot(howto, new File("target/screens-jobs1/howto.png"));
        // The back button finishes the how-to screen.
        howto.ivf_back.performClick();
        assertTrue(howto.isFinishing());
    }
}
