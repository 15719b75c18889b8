// Stand-in for FFmpegAndroid (its Android binaries cannot run here; the stand-in hands the same
// calls on to Debian's ffmpeg): the callbacks every FFmpeg call makes, first and last.
package com.github.hiteshsondhi88.libffmpeg;

public interface ResponseHandler {

    void onStart();

    void onFinish();
}
