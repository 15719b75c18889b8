package gifview.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * Plays a decoded GIF into a bitmap that the target view shows; FrameUpdater draws each frame,
 * and redraw shows it and queues the next one after the frame delay.
 */
public class GifMovie {

    public final DecodedGif movie;
    public final Bitmap bitmap;
    public final Canvas canvas;
    public final int delayInMillis;
    public final ImageView view;
    /**
     * The view being animated; null once stopped, which ends the update loop.
     */
    public ImageView target;
    public Handler handler;
    public final Runnable updateRunnable = this::redraw;
    public final FrameUpdater frameUpdater = new FrameUpdater(this);
    public long startTime;

    public GifMovie(DecodedGif movie, ImageView view, int delayInMillis) {
        this.movie = movie;
        this.view = view;
        this.delayInMillis = delayInMillis;
        this.bitmap = Bitmap.createBitmap(Math.max(1, movie.width()), Math.max(1, movie.height()), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(bitmap);
    }

    public void start() {
        target = view;
        handler = new Handler(Looper.getMainLooper());
        startTime = SystemClock.uptimeMillis();
        view.setImageBitmap(bitmap);
        frameUpdater.run();
    }

    public void stop() {
        target = null;
        if (handler != null) {
            handler.removeCallbacks(frameUpdater);
            handler.removeCallbacks(updateRunnable);
        }
    }

    /**
     * Milliseconds into the movie, looping over its duration; a GIF without timing stays at 0.
     */
    public int movieTime() {
        int duration = movie.duration();
        return duration <= 0 ? 0 : (int) ((SystemClock.uptimeMillis() - startTime) % duration);
    }

    public void redraw() {
        ImageView current = target;
        if (current == null) {
            return;
        }
        current.invalidate();
        if (handler != null) {
            handler.postDelayed(frameUpdater, delayInMillis);
        }
    }
}
