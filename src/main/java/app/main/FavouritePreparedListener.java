package app.main;

import com.daltenix.magic.vidmakerr.IVF_Act_Favourite;

/**
 * Once the video is prepared, calls start() on the favourites activity's video view.
 */
public class FavouritePreparedListener implements com.devbrackets.android.exomedia.listener.OnPreparedListener {
    public final IVF_Act_Favourite activity;

    public FavouritePreparedListener(IVF_Act_Favourite activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        this.activity.videoView.start();
    }
}
