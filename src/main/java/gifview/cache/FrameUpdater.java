package gifview.cache;

/**
 * Draws the current movie frame and, while a target is set, schedules the next update.
 */
public class FrameUpdater implements Runnable {
    public final GifMovie owner;

    public FrameUpdater(GifMovie owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Time is set before drawing so the canvas shows the frame for the current movie time.
        owner.movie.setTime(owner.movieTime());
        owner.movie.draw(owner.canvas, 0.0F, 0.0F);

        // A null target stops the update loop after this frame is drawn.
        if (null != owner.target) {

            if (null != owner.handler) {
                // With a handler the next update is queued rather than run inline, avoiding
                // recursion.
                owner.handler.post(owner.updateRunnable);
            } else {
                owner.redraw();
            }
        }
    }
}
