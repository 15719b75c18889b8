// Stand-in for FFmpegAndroid (its Android binaries cannot run here; the stand-in hands the same
// calls on to Debian's ffmpeg): thrown by loadBinary when no executable ffmpeg is on PATH.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
