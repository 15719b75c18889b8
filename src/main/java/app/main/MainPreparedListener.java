package app.main;

import com.daltenix.magic.vidmakerr.IVF_ActMain;

/**
 * Once the video is prepared, calls f() on the main activity's video view.
 */
public class MainPreparedListener implements c.e.a.a.n.d_2 {
    public final IVF_ActMain activity;

    public MainPreparedListener(IVF_ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        this.activity.videoView.f();
    }
}
