// Stand-in for ExoMedia as this app's copy had it (its 4.x API is not served here): called by
// ui.widget.VideoView when the video has played to its end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {

    void onCompletion();
}
