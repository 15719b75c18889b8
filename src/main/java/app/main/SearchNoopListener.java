/*
 * Completion listener for the search activity's video that does nothing. The activity argument is
 * not kept.
 */
package app.main;

import com.daltenix.magic.vidmakerr.IVF_Act_Search;

public class SearchNoopListener implements com.devbrackets.android.exomedia.listener.OnCompletionListener {

    public SearchNoopListener(IVF_Act_Search activity) {
    }

    @Override
    public void onCompletion() {
    }
}
