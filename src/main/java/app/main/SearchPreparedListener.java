package app.main;

import com.daltenix.magic.vidmakerr.IVF_Act_Search;

/**
 * Once the video is prepared, calls start() on the search activity's video view.
 */
public class SearchPreparedListener implements com.devbrackets.android.exomedia.listener.OnPreparedListener {
    public final IVF_Act_Search activity;

    public SearchPreparedListener(IVF_Act_Search activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        this.activity.videoView.start();
    }
}
