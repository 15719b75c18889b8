/*
 * Drives the splash screen under Robolectric against the server Host.server() starts, and checks
 * where it leads. Online, it opens the main screen; offline, it shows a network dialog with
 * settings and retry that also survives recreation. A failed update check still opens the main
 * screen, while a server naming another package gets an update dialog pointing at a store page.
 * The helpers build the splash, set the shadow connectivity state and wait for the next started
 * intent.
 */
package com.daltenix.magic.vidmakerr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The splash, its offline dialog and its update check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartupTest {

    /**
     * Starts the server first so the splash's update check can reach it, then runs the activity
     * through create, start, resume and visible.
     */
    static IVF_ActSplash splash() throws Exception {
        Host.server();
        return Robolectric.buildActivity(IVF_ActSplash.class).setup().get();
    }

    static Intent nextStarted(Activity activity, int seconds) {
        // The one-element array lets the lambda hand back the intent it found, since a lambda
        // cannot assign a local. getNextStartedActivity also removes the intent from the queue. If
        // nothing starts within the given seconds the slot stays null and null is returned, which
        // the offline test relies on.
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, seconds);
        return next[0];
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is modelled as no active network at all, online as a connected Wi-Fi network.
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        } else {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        }
    }

    @Test
    public void onlineSplashOpensMainScreen() throws Exception {
        IVF_ActSplash splash = splash();
        Intent next = nextStarted(splash, 20);
        assertNotNull("the splash opened no screen", next);
        assertEquals(IVF_ActMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineShowsDialogWithSettingsAndRetry() throws Exception {
        // Going offline before the splash is built means the dialog is already added when setup
        // returns.
        setOnline(false);
        IVF_ActSplash splash = splash();
        DialogFragment dialog = splash.netCheckDialog;
        assertTrue(dialog.isAdded());
        Host.screenshot(splash, new File("target/screens-jobs1/offline.png"));

        dialog.getDialog().findViewById(R.id.ivf_net_chek_rel_setting).performClick();
        // Taking the settings intent off the queue here keeps it from being seen by the one-second
        // nextStarted check below.
        assertEquals("android.settings.SETTINGS", shadowOf(splash).getNextStartedActivity().getAction());

        View retry = dialog.getDialog().findViewById(R.id.ivf_net_chek_rel_retry);
        retry.performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        // While still offline, retry only shows the toast and keeps the dialog; one second with no
        // started screen is taken as proof that nothing opened.
        assertNull(nextStarted(splash, 1));

        setOnline(true);
        retry.performClick();
        Intent next = nextStarted(splash, 20);
        assertFalse(dialog.isAdded());
        assertEquals(IVF_ActMain.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineDialogSurvivesRecreation() throws Exception {
        setOnline(false);
        Host.server();
        android.os.Bundle state = new android.os.Bundle();
        // The first splash saves its state and is destroyed, as on a configuration change, and the
        // second is set up from that bundle.
        Robolectric.buildActivity(IVF_ActSplash.class).setup().saveInstanceState(state).pause().stop().destroy();
        IVF_ActSplash splash = Robolectric.buildActivity(IVF_ActSplash.class).setup(state).get();
        Host.settle(200);
        // Exactly one fragment means the dialog was restored once and not shown again on top of
        // the restored one.
        assertEquals(1, splash.getSupportFragmentManager().getFragments().size());
        assertTrue(splash.netCheckDialog.getDialog().isShowing());
        setOnline(true);
        splash.netCheckDialog.getDialog().findViewById(R.id.ivf_net_chek_rel_retry).performClick();
        assertEquals(IVF_ActMain.class.getName(), nextStarted(splash, 20).getComponent().getClassName());
    }

    @Test
    public void failedUpdateCheckOpensMainScreen() throws Exception {
        Host.unreachable(() -> {
            IVF_ActSplash unreachable = Robolectric.buildActivity(IVF_ActSplash.class).setup().get();
            assertEquals(IVF_ActMain.class.getName(), nextStarted(unreachable, 20).getComponent().getClassName());
        });
        // The second failure case: the server answers but names no package, which must also lead
        // to the main screen.
        Host.server().setUpdatePackage(null);
        try {
            IVF_ActSplash unnamed = splash();
            assertEquals(IVF_ActMain.class.getName(), nextStarted(unnamed, 20).getComponent().getClassName());
        } finally {
            // This is put back in finally so that a failed assertion does not leave the shared
            // server naming no package for later tests.
            Host.server().setUpdatePackage(RuntimeEnvironment.getApplication().getPackageName());
        }
    }

    @Test
    public void otherPackageShowsUpdateDialogToItsStorePage() throws Exception {
        Host.server().setUpdatePackage("com.example.newer");
        try {
            IVF_ActSplash splash = splash();
            // Both the field and its Dialog are waited for, as getDialog() stays null until the
            // fragment has created its dialog.
            Host.idleUntil(() -> splash.updateDialog != null && splash.updateDialog.getDialog() != null, 20);
            Host.settle(300);
            Host.screenshot(splash, new File("target/screens-jobs1/update.png"));
            assertFalse(splash.isFinishing());
            splash.updateDialog.getDialog().findViewById(R.id.ivf_dia_update_rel_btn).performClick();
            Intent store = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.newer", store.getDataString());
        } finally {
            Host.server().setUpdatePackage(RuntimeEnvironment.getApplication().getPackageName());
        }
    }
}
