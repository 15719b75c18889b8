package app.main;

import com.daltenix.magic.vidmakerr.IVF_Act_Search;

/**
 * Listener whose callback does nothing; the activity argument is ignored.
 */
public class SearchNoopListener implements c.e.a.a.n.b_2 {

    public SearchNoopListener(IVF_Act_Search activity) {
    }

    @Override
    public void a() {
    }
}
