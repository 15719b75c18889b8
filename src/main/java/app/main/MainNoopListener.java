/*
 * Completion listener for the main activity's video that does nothing. The activity argument is
 * not kept.
 */
package app.main;

import com.daltenix.magic.vidmakerr.IVF_ActMain;

public class MainNoopListener implements com.devbrackets.android.exomedia.listener.OnCompletionListener {

    public MainNoopListener(IVF_ActMain activity) {
    }

    @Override
    public void onCompletion() {
    }
}
