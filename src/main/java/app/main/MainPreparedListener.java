package app.main;

import com.daltenix.magic.vidmakerr.IVF_ActMain;

/**
 * Once the video is prepared, calls start() on the main activity's video view.
 */
public class MainPreparedListener implements com.devbrackets.android.exomedia.listener.OnPreparedListener {
    public final IVF_ActMain activity;

    public MainPreparedListener(IVF_ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        this.activity.videoView.start();
    }
}
