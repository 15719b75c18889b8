// Stand-in for FFmpegAndroid (its Android binaries cannot run here; the stand-in hands the same
// calls on to Debian's ffmpeg): the callbacks of FFmpeg.execute: each output line, then the whole
// output on success (exit code 0) or failure.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {

    void onSuccess(String message);

    void onProgress(String message);

    void onFailure(String message);
}
