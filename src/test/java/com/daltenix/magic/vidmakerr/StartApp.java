package com.daltenix.magic.vidmakerr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app as Android does, under Robolectric, with the
 * media API stand-in running, follows each activity it opens and writes a screenshot of each
 * screen to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.server();
        File folder = new File("target/screens");
        System.out.println("Screenshots: " + folder.getAbsolutePath());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Built with the launcher intent, so the splash gets the same intent Android would give
        // it.
        Activity activity = Robolectric.buildActivity(IVF_ActSplash.class, launch).setup().get();
        // Ends when follow gives no activity; the screen number leads each file name, so the shots
        // follow the order the screens opened.
        for (int screen = 1; activity != null; screen++) {
            Host.settle(3000);
            File shot = Host.screenshot(activity, new File(folder, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            System.out.println("  " + shot.getName());
            activity = Host.follow(activity);
        }
    }
}
