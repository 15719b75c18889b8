package com.daltenix.magic.vidmakerr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import app.main.VidMakerApp;

import mediaapi.MediaApiServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part under Robolectric: the media API stand-in behind the HTTP proxy settings, the
 * main looper, started activities, and screenshots.
 */
public final class Host {

    /**
     * Null until server() first runs in this sandbox; the tests read Host.server directly, so they
     * call server() first.
     */
    public static MediaApiServer server;

    private Host() {
    }

    /**
     * Starts the media API stand-in once and points http.proxyHost/Port at it; each Robolectric
     * sandbox has its own, and the proxy settings are the JVM's, so they are set on every call.
     */
    public static MediaApiServer server() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; port() reports the one bound.
            server = MediaApiServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Must follow the start above, so the port is the one this sandbox's server listens on.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * The app builds its folder paths, and FileProvider its roots, once per process; Robolectric
     * gives each test new storage, so each test points them at it as a new process would. A file is
     * decoded on the main thread first: native file access first set up by two of Glide's threads
     * at once sometimes aborts the JVM (JniConstants: Class not found: java/nio/FloatBuffer).
     */
    public static void freshStorage() throws ReflectiveOperationException, IOException {
        File probe = new File(Environment.getExternalStorageDirectory(), "probe.png");
        try (FileOutputStream out = new FileOutputStream(probe)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The decoded bitmap is dropped; only the first native setup on this thread matters.
        BitmapFactory.decodeFile(probe.getPath());
        probe.delete();
        // The storage root the paths were built under, taken as statusFolder's parent: with
        // statusFolder "/old/Lyrical status" and new root "/new", it becomes "/new/Lyrical
        // status".
        String was = new File(VidMakerApp.statusFolder).getParent();
        String now = Environment.getExternalStorageDirectory().getPath();
        // getFields sees only public fields; only static, non-null Strings under the old root are
        // rewritten.
        for (Field field : VidMakerApp.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                    && field.get(null) != null && ((String) field.get(null)).startsWith(was)) {
                field.set(null, now + ((String) field.get(null)).substring(was.length()));
            }
        }
        // FileProvider keeps its path roots in this private static cache; emptying it makes the
        // next lookup rebuild them against the new storage. Renaming the field in the library
        // makes this throw NoSuchFieldException.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Steps of a test that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the HTTP proxy pointed at a closed port, as when the servers cannot be reached. */
    public static void unreachable(Steps steps) throws Exception {
        // Calls server() so the proxy host is set and the working port is known for the restore
        // below.
        String port = String.valueOf(server().port());
        // Binding port 0 and closing at once leaves a port nothing listens on, so proxied requests
        // are refused.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            steps.run();
        } finally {
            // Restored in finally, so a failing step does not leave later tests unreachable.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The listener the screen gave its AdMob interstitial, to report what the ad network would. */
    public static com.google.android.gms.ads.AdListener adListener(com.google.android.gms.ads.InterstitialAd ad) throws ReflectiveOperationException {
        // Reads the SDK's private field, so it breaks if that field is renamed.
        Field listener = com.google.android.gms.ads.InterstitialAd.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        return (com.google.android.gms.ads.AdListener) listener.get(ad);
    }

    /** Runs the main looper until the condition holds (background work included), at most the given seconds. */
    public static boolean idleUntil(BooleanSupplier condition, int seconds) {
        // The long literal keeps seconds * 1000 from overflowing int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // The condition is checked only after idling, so even at zero seconds one 50 ms round
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Checked after the condition, so a condition met in the last round still returns
            // true.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // A real sleep gives threads outside the looper time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and reports the condition as unmet.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets pending work run for a while, as a user waiting on the screen would. */
    public static void settle(int millis) {
        long end = System.currentTimeMillis() + millis;
        // The limit always exceeds the wait: 800 ms gives 1 s, 2500 ms gives 3 s. The result is
        // not needed.
        idleUntil(() -> System.currentTimeMillis() > end, millis / 1000 + 1);
    }

    /** The activity the given one started, created and shown, or null. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // Takes the intent off Robolectric's queue; a second call returns the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents without a component, such as ACTION_VIEW links, give null.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Draws the activity, and the latest dialog over it if one shows, into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // An unlaid-out view has zero size, and createBitmap rejects zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to another activity; it is drawn only over its owner.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // Centres the dialog: a 720 px root and a 600 px dialog shift it by 60 px.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // If the folder cannot be made, the stream below throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
