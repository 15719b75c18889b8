// Stand-in for the app's media API server, which cannot be had: makes the media the catalog names
// (preview videos, black-background template videos with a tone, thumbnails, overlays, icons) with
// Debian's ffmpeg, into a cache directory; files already made are kept.
package mediaapi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

final class MediaMaker {

    static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";

    final File dir;
    final List<Job> jobs = new ArrayList<>();

    MediaMaker(File dir) {
        this.dir = dir;
    }

    static final class Job {
        final String path;
        final String text;
        final List<String> args;

        Job(String path, String text, List<String> args) {
            this.path = path;
            this.text = text;
            this.args = args;
        }
    }

    // Text goes through a file beside the output so titles need no filter escaping; named per process
    // so two runs making the same cache at once keep apart.
    static String textFile(String path) {
        return path + "-" + ProcessHandle.current().pid() + ".txt";
    }

    static String text(String textFile, String size, String y) {
        if (!new File(FONT).exists()) {
            return "";
        }
        return ",drawtext=fontfile=" + FONT + ":textfile=" + textFile + ":fontcolor=white:fontsize=" + size
                + ":x=(w-tw)/2:y=" + y;
    }

    void add(String path, String text, String... args) {
        for (Job job : jobs) {
            if (job.path.equals(path)) {
                return;
            }
        }
        jobs.add(new Job(path, text, Arrays.asList(args)));
    }

    /** Preview: 360x640, the look's colour darkened, a white square circling, a tone. */
    void preview(String path, String color, int tone) {
        add(path, null, "-f", "lavfi", "-i", "color=c=0x" + color + ":s=360x640:r=12:d=5,eq=brightness=-0.25,"
                        + "drawbox=x='120+90*sin(2*PI*t/5)':y='260+160*cos(2*PI*t/5)':w=120:h=120:color=white:t=fill,"
                        + "drawbox=x=20:y=20:w=320:h=600:color=0x" + color + ":t=8",
                "-f", "lavfi", "-i", "sine=frequency=" + tone + ":duration=5",
                "-c:v", "libx264", "-preset", "ultrafast", "-crf", "32", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "48k", "-shortest", "-movflags", "+faststart");
    }

    /** Template video: 720x1280 black, a coloured square circling and a frame, a tone, seconds long. */
    void blackVideo(String path, String color, int tone, int seconds) {
        add(path, null, "-f", "lavfi", "-i", "color=c=black:s=720x1280:r=12:d=" + seconds + ","
                        + "drawbox=x='240+200*sin(2*PI*t/" + seconds + ")':y='520+320*cos(2*PI*t/" + seconds + ")':w=240:h=240:color=0x" + color + ":t=fill,"
                        + "drawbox=x='60+20*sin(4*PI*t/" + seconds + ")':y='60+20*sin(4*PI*t/" + seconds + ")':w=600:h=1160:color=0x" + color + "@0.6:t=10",
                "-f", "lavfi", "-i", "sine=frequency=" + tone + ":duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-crf", "32", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "48k", "-shortest", "-movflags", "+faststart");
    }

    /** Thumbnail JPEG 360x640 in the look's colour with the title. */
    void thumbnail(String path, String color, String title) {
        String textFile = textFile(path);
        add(path, title, "-f", "lavfi", "-i", "color=c=0x" + color + ":s=360x640:d=1,"
                        + "drawbox=x=90:y=200:w=180:h=180:color=white@0.8:t=fill"
                        + text(textFile, "24", "460"),
                "-frames:v", "1", "-q:v", "5");
    }

    /** Overlay PNG 720x1280, transparent but for a frame and a corner square in the look's colour. */
    void overlay(String path, String color) {
        add(path, null, "-f", "lavfi", "-i", "color=c=black:s=720x1280:d=1,"
                        + "drawbox=x=24:y=24:w=672:h=1232:color=0x" + color + ":t=16,"
                        + "drawbox=x=540:y=60:w=120:h=120:color=0x" + color + ":t=fill,"
                        + "format=rgba,colorkey=0x000000:0.01:0",
                "-frames:v", "1");
    }

    /** Icon PNG 128x128 in the look's colour with a letter. */
    void icon(String path, String color, String letter) {
        String textFile = textFile(path);
        add(path, letter, "-f", "lavfi", "-i", "color=c=0x" + color + ":s=128x128:d=1"
                        + text(textFile, "72", "(h-th)/2"),
                "-frames:v", "1");
    }

    /** Makes every added file that is not there yet, a few at a time; returns how many were made. */
    int makeAll() throws IOException {
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        List<Future<Boolean>> results = new ArrayList<>();
        for (Job job : jobs) {
            results.add(pool.submit(() -> make(job)));
        }
        pool.shutdown();
        int made = 0;
        try {
            for (Future<Boolean> result : results) {
                if (result.get()) {
                    made++;
                }
            }
        } catch (Exception e) {
            pool.shutdownNow();
            throw new IOException("making media failed", e.getCause() != null ? e.getCause() : e);
        }
        return made;
    }

    boolean make(Job job) throws IOException, InterruptedException {
        File out = new File(dir, job.path);
        if (out.isFile() && out.length() > 0) {
            return false;
        }
        out.getParentFile().mkdirs();
        if (job.text != null) {
            Files.write(new File(dir, textFile(job.path)).toPath(), job.text.getBytes(StandardCharsets.UTF_8));
        }
        // Made under a temporary name and moved in place, so a reader never sees half a file.
        String name = out.getName();
        String tmpPath = job.path.substring(0, job.path.length() - name.length())
                + "tmp-" + ProcessHandle.current().pid() + "-" + name;
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-loglevel", "error", "-nostdin", "-y"));
        cmd.addAll(job.args);
        cmd.add(tmpPath);
        Process process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String log = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int code = process.waitFor();
        File tmp = new File(dir, tmpPath);
        if (code != 0 || !tmp.isFile()) {
            tmp.delete();
            new File(dir, textFile(job.path)).delete();
            throw new IOException("ffmpeg failed (exit " + code + ") for " + job.path + ": " + log);
        }
        Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        new File(dir, textFile(job.path)).delete();
        return true;
    }
}
