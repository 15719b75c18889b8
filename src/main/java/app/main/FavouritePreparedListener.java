package app.main;

import com.daltenix.magic.vidmakerr.IVF_Act_Favourite;

/**
 * Once the video is prepared, calls f() on the favourites activity's video view.
 */
public class FavouritePreparedListener implements c.e.a.a.n.d_2 {
    public final IVF_Act_Favourite activity;

    public FavouritePreparedListener(IVF_Act_Favourite activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        this.activity.videoView.f();
    }
}
