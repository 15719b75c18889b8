// Stand-in for FFmpegAndroid (its Android binaries cannot run here; the stand-in hands the same
// calls on to Debian's ffmpeg): one shared instance that finds `ffmpeg` on PATH and runs it with
// the caller's arguments in the background. ffmpeg's output lines (progress lines end in '\r',
// others in '\n') go to onProgress unchanged, then the whole output to onSuccess (exit code 0) or
// onFailure, then onFinish; onStart comes first. Callbacks arrive on the main thread. After
// killRunningProcesses() the stopped run calls nothing more.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private String binaryPath;
    private Run running;

    private FFmpeg() {
    }

    /**
     * The context is ignored here; the library keeps it to find where the app stores its own
     * unpacked ffmpeg binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Here loadBinary only looks for an executable named ffmpeg on PATH and then calls onStart,
     * onSuccess and onFinish before returning, whereas the library picks the binary bundled for
     * the device's CPU architecture and throws FFmpegNotSupportedException when that architecture
     * has none.
     */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String path = findBinary();
        if (path == null) {
            throw new FFmpegNotSupportedException("no executable ffmpeg on PATH");
        }
        synchronized (this) {
            binaryPath = path;
        }
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    public synchronized void execute(String[] cmd, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running != null) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
        }
        if (binaryPath == null) {
            binaryPath = findBinary();
        }
        List<String> command = new ArrayList<>();
        command.add(binaryPath != null ? binaryPath : "ffmpeg");
        command.addAll(Arrays.asList(cmd));
        running = new Run(command, handler);
        running.start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return running != null;
    }

    /**
     * Unlike the library's killRunningProcesses, which returns a boolean, this returns nothing, so
     * a caller cannot learn from it whether a process was stopped.
     */
    public synchronized void killRunningProcesses() {
        if (running != null) {
            running.kill();
            running = null;
        }
    }

    private synchronized void finished(Run run) {
        if (running == run) {
            running = null;
        }
    }

    private static String findBinary() {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            if (dir.isEmpty()) {
                continue;
            }
            File file = new File(dir, "ffmpeg");
            if (file.isFile() && file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /** One ffmpeg process and the thread that reads it. */
    private class Run extends Thread {
        private final List<String> command;
        private final FFmpegExecuteResponseHandler handler;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile boolean killed;
        private Process process;

        Run(List<String> command, FFmpegExecuteResponseHandler handler) {
            super("ffmpeg");
            this.command = command;
            this.handler = handler;
        }

        void kill() {
            killed = true;
            synchronized (this) {
                if (process != null) {
                    process.destroy();
                }
            }
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onStart();
                }
            });
            StringBuilder output = new StringBuilder();
            int exitCode;
            try {
                synchronized (this) {
                    if (killed) {
                        return;
                    }
                    process = new ProcessBuilder(command).redirectErrorStream(true).start();
                }
                process.getOutputStream().close();
                Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c == '\r' || c == '\n') {
                        lineDone(line, output);
                    } else {
                        line.append((char) c);
                    }
                }
                lineDone(line, output);
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e).append('\n');
                exitCode = -1;
            }
            final String message = output.toString();
            final boolean success = exitCode == 0;
            post(new Runnable() {
                @Override
                public void run() {
                    finished(Run.this);
                    if (success) {
                        handler.onSuccess(message);
                    } else {
                        handler.onFailure(message);
                    }
                    handler.onFinish();
                }
            });
        }

        private void lineDone(StringBuilder line, StringBuilder output) {
            if (line.length() == 0) {
                return;
            }
            final String text = line.toString();
            line.setLength(0);
            output.append(text).append('\n');
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onProgress(text);
                }
            });
        }

        /** Runs the callback on the main thread unless this run was stopped by then. */
        private void post(final Runnable callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!killed) {
                        callback.run();
                    }
                }
            });
        }
    }
}
