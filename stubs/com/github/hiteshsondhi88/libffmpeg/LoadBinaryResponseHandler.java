// Stand-in for FFmpegAndroid (its Android binaries cannot run here; the stand-in hands the same
// calls on to Debian's ffmpeg): FFmpeg.loadBinary's handler with empty callbacks, for callers to
// override.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onFinish() {
    }
}
