/*
 * Builds a slideshow MP4 in the background from numbered images in the app's images folder. Each
 * image is scaled to 720x1280 and written as a run of slowly zooming JPEG frames into a shared
 * temp folder. Between images, a few frames blend the next image in through mask images read from
 * a database table. FFmpeg then encodes that frame sequence together with a second input that
 * supplies the audio track and a layer whose black is keyed out. Progress is pushed to the preview
 * activity through static calls and to an ongoing notification. The static flags
 * IVF_Act_VidPreview.activityDestroyed (polled to abort) and backBlocked (set at the start,
 * cleared in onFinish) are shared with that activity.
 */
package com.daltenix.magic.vidmakerr.Services;

import android.app.AlertDialog;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import app.util.BitmapHelper;
import app.main.VidMakerApp;
import app.db.AbcdDbHelper;
import app.main.ffmpeg.LoadCallback;

import com.daltenix.magic.vidmakerr.IVF_Act_VidPreview;
import com.daltenix.magic.vidmakerr.IVF_Act_VideoClosePrev;
import com.daltenix.magic.vidmakerr.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * IntentService delivers each start intent to onHandleIntent on its worker thread, one at a time.
 * The public fields carry state between onHandleIntent, the FFmpeg callbacks and composeFrame.
 */
public class IVF_Creater_Vid_Service extends IntentService {
    /**
     * Names of database tables holding transition masks; onHandleIntent refills the list per
     * request and picks one at random per image.
     */
    public ArrayList<String> effectNames = new ArrayList<>();

    /**
     * Assigned only on the first progress update, together with notificationBuilder; the update
     * branch and the cancel in onFinish rely on it being set.
     */
    public NotificationManager notificationManager;
    /**
     * Null until the first progress update; updateProgressNotification uses that null to choose
     * between building and posting the notification and just updating it.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * This image's share of progress so far, added to the image's base progress before it is
     * reported.
     */
    public int progress = 0;
    /**
     * Number of images to render, from the intent extra (default 3); it divides both the progress
     * budget and the frame budget.
     */
    public int imageCount;
    /**
     * Absolute paths indexed by position, filled in onHandleIntent before the render loop reads
     * them.
     */
    public ArrayList<String> imagePaths;
    public Bitmap overlayBitmap;
    public Bitmap watermarkBitmap;
    /**
     * Left edge of the watermark, derived in onHandleIntent from the watermark's width.
     */
    public int watermarkX;
    public FFmpeg ffmpeg;
    /**
     * composeFrame draws overlayBitmap only while this is true.
     */
    public boolean hasOverlay = false;
    /**
     * Kept so onFinish can call stopService with the same intent once encoding ends.
     */
    public Intent launchIntent;
    /**
     * Set in onFinish to the encoded file, and passed on to the close-preview activity.
     */
    public String outputVideoPath = "";

    /**
     * The name passed to the superclass is used by IntentService for its worker thread.
     */
    public IVF_Creater_Vid_Service() {
        super(IVF_Creater_Vid_Service.class.getName());
    }

    /**
     * The first call builds the notification, creates its channel on Oreo and later, and posts it.
     * Each later call only swaps the stage text and progress under the same id 500. progress is a
     * percentage out of 100, and imageStage picks the "1/2" or "2/2" label. If the preview
     * activity is gone, the call drops the foreground state instead of updating.
     */
    public void updateProgressNotification(int progress, Boolean imageStage) {
        if (IVF_Act_VidPreview.activityDestroyed) {
            stopForegroundNotification();
            return;
        }
        String channelId;
        if (notificationBuilder == null) {
            channelId = getString(R.string.app_name);
            // Oreo and later get the app's notification icon and accent colour; older versions use
            // the launcher icon.
            if (isOreoOrNewer()) {
                notificationBuilder = new NotificationCompat.Builder(this, channelId);
                notificationBuilder.setSmallIcon(R.drawable.ivf_noty_icon);
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setProgress(100, progress, false);
                notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.ivfscolor));
            } else {
                notificationBuilder = new NotificationCompat.Builder(this, channelId);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setProgress(100, progress, false);
            }
            notificationBuilder.setOngoing(true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            if (imageStage) {
                notificationBuilder.setContentText("Image Processing (1/2)");
            } else {
                notificationBuilder.setContentText("Rendering Video (2/2)");
            }
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (isOreoOrNewer()) {
                // The channel id is the app name, matching the id the builder was created with
                // above.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "name", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Only Oreo and later promote the service with startForeground; older versions just
            // post the notification. A failure here is printed so that rendering carries on.
            boolean foreground = isOreoOrNewer();
            try {
                if (foreground) {
                    startForeground(500, notificationBuilder.build());
                } else {
                    notificationManager.notify(500, notificationBuilder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (imageStage) {
                notificationBuilder.setContentText("Image Processing (1/2)");
            } else {
                notificationBuilder.setContentText("Rendering Video (2/2)");
            }
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(500, notificationBuilder.build());
        }
    }

    /**
     * True on API 26 (Oreo) and above; it gates channels, startForeground and stopForeground.
     */
    public Boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Only Oreo and later call stopForeground, since only they entered the foreground. Passing
     * true also removes the notification.
     */
    public void stopForegroundNotification() {
        if (isOreoOrNewer()) {
            try {
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The FFmpeg binary is loaded here, before any intent reaches onHandleIntent, because
        // runFfmpeg needs it. The load reports back through LoadCallback.
        this.ffmpeg = FFmpeg.getInstance(this);
        try {
            this.ffmpeg.loadBinary(new LoadCallback(this));
        } catch (FFmpegNotSupportedException unused) {
            // On an unsupported device a dialog is shown on the preview activity instead of
            // loading.
            showNotSupportedDialog();
        }
    }

    /**
     * Prepares the folders, source paths, watermark and overlay. It writes the zoom and blend
     * frames for each image in turn, then starts FFmpeg on the frame sequence. It returns without
     * encoding as soon as activityDestroyed is seen, either between images or inside any frame
     * loop.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        launchIntent = intent;
        Boolean imageStage = true;
        // Cleared only in the FFmpeg onFinish callback.
        IVF_Act_VidPreview.backBlocked = true;
        File myDir = new File(VidMakerApp.rootFolder);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        myDir = new File(myDir, "/images/");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        imageCount = intent.getIntExtra("ivf_pref_how_many", 3);
        File[] files = myDir.listFiles();
        imagePaths = new ArrayList<>();
        // One path per listed entry, named img00.jpg, img01.jpg and so on by position rather than
        // taken from the listing. With zero or one entries the list stays empty. Each
        // imagePaths.get in the loop then throws inside the per-image try, so no frames are
        // written for any image.
        if (files != null && files.length > 1) {
            for (int i = 0; i < files.length; i++) {
                imagePaths.add(new File(myDir, String.format("img%02d.jpg", i)).getAbsolutePath());
            }
        }
        // The watermark is copied once from the app assets into rootFolder as a PNG; later runs
        // find the file and skip the copy.
        File watermarkFile = new File(VidMakerApp.rootFolder, "watermark.png");
        if (!watermarkFile.exists()) {
            AssetManager assets = getApplicationContext().getAssets();
            try {
                InputStream asset = assets.open("watermark.png");
                Bitmap bitmap = BitmapFactory.decodeStream(asset);
                asset.close();
                OutputStream fileOutputStream = new FileOutputStream(watermarkFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Rebuilt on every request, so the list never accumulates entries across intents.
        this.effectNames = new ArrayList<>();
        this.effectNames.add("effect1");
        this.effectNames.add("effect2");
        this.effectNames.add("effect3");
        this.effectNames.add("effect4");
        this.effectNames.add("effect5");
        this.effectNames.add("effect6");
        this.effectNames.add("effect7");
        this.effectNames.add("effect8");
        this.effectNames.add("effect9");
        this.effectNames.add("effect10");
        this.effectNames.add("effect12");
        this.effectNames.add("effect13");
        this.effectNames.add("effect14");
        this.effectNames.add("effect15");
        this.effectNames.add("effect16");
        // Opened once per request and closed after the image loop; each image queries one effect
        // table through it.
        AbcdDbHelper dbHelper = new AbcdDbHelper(getApplicationContext());
        // Integer budget of the first 75 percent split per source image, e.g. imageCount 3 gives
        // 25 per image. An imageCount of 0 throws ArithmeticException here, before any frame is
        // written.
        int progressPerImage = 75 / this.imageCount;
        this.watermarkBitmap = BitmapFactory.decodeFile(new File(VidMakerApp.rootFolder, "watermark.png").getAbsolutePath(), new BitmapFactory.Options());
        try {
            // When a file with the overlay image's name exists in the overlay folder, overlay1.png
            // from that folder is decoded into overlayBitmap. Any failure is printed and leaves
            // the overlay fields unchanged.
            File overlayImageFile = new File(VidMakerApp.overlayImage);
            if (new File(VidMakerApp.overlayImagesFolder, overlayImageFile.getName()).exists()) {
                this.hasOverlay = false;
                this.overlayBitmap = BitmapFactory.decodeFile(new File(VidMakerApp.overlayImagesFolder, "overlay1.png").getAbsolutePath(), new BitmapFactory.Options());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Places the watermark's right edge 15 px inside the 720 px frame width. For example, a
        // 100 px wide watermark gives 720 - 115 = 605.
        this.watermarkX = 720 - (this.watermarkBitmap.getWidth() + 15);
        // Only the first image's transition comes from here. Each later image uses the
        // nextTransition picked on the previous pass, which is also the one its blend target was
        // cropped with.
        int transition = new Random().nextInt(2);
        // Empties any frames left from an earlier run, so numbering starts at img00.jpg.
        File tempImagesFolder = createTempImagesFolder();
        int currentIndex = 0;
        int nextIndex = 1;
        int imageIndex = 0;
        int frameIndex = 0;
        while (imageIndex < this.imageCount) {
            if (IVF_Act_VidPreview.activityDestroyed) {
                return;
            }
            // Wraps an index back to 0 only when it reached imageCount and there is no path at
            // that position.
            if (currentIndex == this.imageCount && this.imagePaths.size() <= currentIndex) {
                currentIndex = 0;
            }
            if (nextIndex == this.imageCount && this.imagePaths.size() <= nextIndex) {
                nextIndex = 0;
            }
            try {
                // Decodes the current image and builds its 720x1280 version through BitmapHelper.
                // The intermediate bitmaps are recycled once the final copy exists.
                Bitmap source = BitmapHelper.decodeFile(this.imagePaths.get(currentIndex));
                Bitmap cover = BitmapHelper.scaleToCover(source, 720, 1280);
                Bitmap composed = BitmapHelper.fitOverCover(source, cover, 720, 1280, this);
                Bitmap currentBitmap = Bitmap.createScaledBitmap(composed, 720, 1280, false);
                cover.recycle();
                source.recycle();
                System.gc();
                Bitmap nextBitmap;
                try {
                    Bitmap nextSource = BitmapHelper.decodeFile(this.imagePaths.get(nextIndex));
                    Bitmap nextCover = BitmapHelper.scaleToCover(nextSource, 720, 1280);
                    nextBitmap = Bitmap.createScaledBitmap(BitmapHelper.fitOverCover(nextSource, nextCover, 720, 1280, this), 720, 1280, false);
                    nextCover.recycle();
                    nextSource.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    Bitmap nextSource = BitmapHelper.decodeFile(this.imagePaths.get(0));
                    Bitmap nextCover = BitmapHelper.scaleToCover(nextSource, 720, 1280);
                    nextBitmap = Bitmap.createScaledBitmap(BitmapHelper.fitOverCover(nextSource, nextCover, 720, 1280, this), 720, 1280, false);
                    nextCover.recycle();
                    nextSource.recycle();
                    nextIndex = 0;
                }
                // Both indices advance and wrap at imageCount, so nextIndex stays one ahead. With
                // 3 images the pairs are (0,1), (1,2) and (2,0); the last pair's blend is skipped
                // below.
                currentIndex++;
                nextIndex++;
                if (currentIndex == this.imageCount) {
                    currentIndex = 0;
                }
                if (nextIndex == this.imageCount) {
                    nextIndex = 0;
                }
                System.gc();
                // One random effect table per image. The cursor's rows are read in order, one mask
                // per blend frame, starting from the first row.
                int effectIndex = new Random().nextInt(this.effectNames.size());
                Cursor cursor = dbHelper.queryTable(this.effectNames.get(effectIndex));
                cursor.moveToFirst();
                int nextTransition = new Random().nextInt(2);
                // Progress already covered by earlier images, e.g. imageIndex 1 of 3 gives 25, and
                // adding this image's share reaches about 50.
                int baseProgress = imageIndex * progressPerImage;
                // Zoom frames written per image, e.g. imageCount 3 gives 250/3 - 9 = 74 and
                // imageCount 5 gives 41. Every image but the last also adds 9 blend frames, so 3
                // images give 74*3 + 9*2 = 240 frame files.
                int steps = (250 / this.imageCount) - 9;
                if (this.imageCount < 9) {
                    steps = (250 / this.imageCount) - 9;
                }
                // nextStart is the next image cropped with the same margin as the first frame its
                // own zoom will write. currentEnd is this image cropped like the last zoom frame
                // about to be written. The blend therefore runs from one to the other without a
                // jump.
                Bitmap nextStart = cropBitmap(nextTransition, nextBitmap);
                Bitmap currentEnd = cropForTransition(transition, steps, currentBitmap);
                if (transition == 0) {
                    // Zoom in on the current image: the crop margin grows each frame
                    double zoom = 1.0d;
                    for (int step = 0; step < steps; step++) {
                        if (IVF_Act_VidPreview.activityDestroyed) {
                            return;
                        }
                        // The frame number is taken before the frame is built, so frames are
                        // numbered in the order the steps run.
                        int frameNumber = frameIndex++;
                        try {
                            File frameFile = new File(tempImagesFolder, String.format("img%02d.jpg", frameNumber));
                            zoom -= 0.003d;
                            double margin = (1.0d - zoom) / 2.0d;
                            int left = (int) (currentBitmap.getWidth() * margin);
                            int top = (int) (currentBitmap.getHeight() * margin);
                            Bitmap scaled = Bitmap.createScaledBitmap(Bitmap.createBitmap(currentBitmap, left, top, currentBitmap.getWidth() - (left * 3), currentBitmap.getHeight() - (top * 3), null, true), 720, 1280, false);
                            Bitmap frame = composeFrame(scaled);
                            try {
                                // createTempImagesFolder has emptied the folder, so this only
                                // matters if a file was written since. Each file is removed before
                                // writing so stale JPEG bytes never mix with the new frame.
                                if (frameFile.exists()) {
                                    frameFile.delete();
                                }
                                OutputStream stream = new FileOutputStream(frameFile);
                                frame.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The scaled crop and the composed frame are recycled each step, so
                            // only the source bitmaps persist across the loop.
                            scaled.recycle();
                            frame.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Integer share of this image's budget. For example, step 37 of 74 with 25
                        // per image gives 12, reported as 12 plus the base. The last step stays
                        // just short of the full share.
                        this.progress = (step * progressPerImage) / steps;
                        IVF_Act_VidPreview.updateRenderProgress(imageStage, this.progress + baseProgress);
                        updateProgressNotification(this.progress + baseProgress, imageStage);
                    }
                    System.gc();
                } else if (transition == 1) {
                    // Zoom out of the current image: the crop margin shrinks each frame
                    double zoom = 0.79d;
                    for (int step = 0; step < steps; step++) {
                        if (IVF_Act_VidPreview.activityDestroyed) {
                            return;
                        }
                        int frameNumber = frameIndex++;
                        try {
                            File frameFile = new File(tempImagesFolder, String.format("img%02d.jpg", frameNumber));
                            zoom += 0.003d;
                            double margin = Math.max(0.0d, (1.0d - zoom) / 2.0d);
                            int left = (int) (currentBitmap.getWidth() * margin);
                            int top = (int) (currentBitmap.getHeight() * margin);
                            Bitmap cropped = Bitmap.createBitmap(currentBitmap, left, top, currentBitmap.getWidth() - (left * 3), currentBitmap.getHeight() - (top * 3), null, true);
                            Bitmap scaled = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
                            Bitmap frame = composeFrame(scaled);
                            try {
                                if (frameFile.exists()) {
                                    frameFile.delete();
                                }
                                OutputStream stream = new FileOutputStream(frameFile);
                                frame.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            scaled.recycle();
                            frame.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.progress = (step * progressPerImage) / steps;
                        IVF_Act_VidPreview.updateRenderProgress(imageStage, this.progress + baseProgress);
                        updateProgressNotification(this.progress + baseProgress, imageStage);
                    }
                    System.gc();
                }
                // Blend frames are written only between images; the last image ends on its zoom
                // frames.
                if (imageIndex != this.imageCount - 1) {
                    // If the start crop failed, the uncropped next image is blended in instead.
                    if (nextStart != null) {
                        nextBitmap = nextStart;
                    }
                    // Blend into the next image through the effect's mask frames
                    for (int step = 0; step < 9; step++) {
                        if (IVF_Act_VidPreview.activityDestroyed) {
                            return;
                        }
                        try {
                            // Decodes the mask stored in the current row's "images" column.
                            // Drawing the next image and then the mask with DST_IN keeps the next
                            // image only where the mask has alpha. The result is then passed to
                            // BitmapHelper.blend with the current image's end frame.
                            Bitmap mask = BitmapFactory.decodeByteArray(cursor.getBlob(cursor.getColumnIndex("images")), 0, cursor.getBlob(cursor.getColumnIndex("images")).length);
                            Bitmap maskedNext = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(maskedNext);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                            canvas.drawBitmap(nextBitmap, 0.0f, 0.0f, null);
                            canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                            paint.setXfermode(null);
                            Bitmap blended;
                            if (currentEnd != null) {
                                blended = BitmapHelper.blend(currentEnd, maskedNext, 255);
                            } else {
                                blended = BitmapHelper.blend(currentBitmap, maskedNext, 255);
                            }
                            Bitmap frame = composeFrame(blended);
                            // The frame number is taken only after the blended frame is built. A
                            // row that fails to decode or blend therefore consumes no number, and
                            // the sequence stays contiguous.
                            int frameNumber = frameIndex++;
                            File frameFile = new File(tempImagesFolder, String.format("img%02d.jpg", frameNumber));
                            try {
                                if (frameFile.exists()) {
                                    frameFile.delete();
                                }
                                OutputStream stream = new FileOutputStream(frameFile);
                                frame.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Each of the nine blend frames reads the next cursor row.
                            cursor.moveToNext();
                            mask.recycle();
                            maskedNext.recycle();
                            blended.recycle();
                            frame.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                cursor.close();
                System.gc();
                transition = nextTransition;
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageIndex++;
        }
        dbHelper.close();
        if (IVF_Act_VidPreview.activityDestroyed) {
            return;
        }
        System.gc();
        // Matches the names the loops wrote, which FFmpeg reads as a numbered image sequence.
        String inputPattern = tempImagesFolder.getAbsolutePath() + "/img%02d.jpg";
        File dir = new File(VidMakerApp.statusFolder);
        if (!dir.exists()) {
            dir.mkdirs();
            dir.mkdir();
        }
        // A timestamp down to the second keeps each run's output name distinct; -y below
        // overwrites a clash.
        String fileName = "Lyricallly" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
        File file = new File(dir, fileName);
        // The input rate is chosen so the frame files span VidMakerApp.videoSeconds seconds, e.g. 240
        // files and a value of 30 give 8 frames per second. The same value is passed to -t so the
        // output cuts at that length.
        double length = tempImagesFolder.listFiles().length;
        double duration = VidMakerApp.videoSeconds;
        // The second input supplies the audio (-map 1:a) and a video layer. colorkey makes its
        // black transparent before it is overlaid on the frames. DecimalFormat("##.##") turns a
        // rate such as 240/45 = 5.333 into "5.33". The frame-file count is also passed on as the
        // denominator for encoding progress.
        runFfmpeg(new String[]{"-y", "-framerate", new DecimalFormat("##.##").format((float) (length / duration)), "-i", inputPattern, "-i", VidMakerApp.outputPath,
                "-filter_complex", "[1:v]colorkey=0x000000:0.5:0.5[colorOverlay];[0:v][colorOverlay]overlay[output]",
                "-map", "[output]", "-map", "1:a", "-t", String.valueOf(VidMakerApp.videoSeconds), "-c:v", "libx264", "-crf", "27",
                "-preset", "ultrafast", file.getAbsolutePath()}, tempImagesFolder.listFiles().length, file.getAbsolutePath());
    }

    /**
     * Uses the preview activity held in a static field as the dialog's context. The dialog cannot
     * be cancelled, and its OK button only closes it.
     */
    public final void showNotSupportedDialog() {
        new AlertDialog.Builder(IVF_Act_VidPreview.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Not supported...!").setMessage("Device not supported").setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }

    @Override
    public void onDestroy() {
        // Drops the foreground notification whenever the service is destroyed.
        stopForegroundNotification();
        super.onDestroy();
    }

    /**
     * Logs each argument, then starts FFmpeg asynchronously. Playback, cleanup and stopping the
     * service happen in the handler's callbacks rather than here. frameCount is the number of
     * frame files, used to turn FFmpeg's frame counter into a percentage.
     */
    public void runFfmpeg(String[] commands, int frameCount, final String filename) {
        for (int i = 0; i < commands.length; i++) {
            Log.e("execFFmpegBinary: ", "spider" + commands[i]);
        }
        try {
            this.ffmpeg.execute(commands, new ExecuteBinaryResponseHandler() {
                // Set when encoding fails, so onFinish reports no video that was never written.
                boolean failed;

                @Override
                public void onSuccess(String message) {
                    try {
                        ffmpeg.killRunningProcesses();
                        stopForegroundNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {
                    failed = true;
                    try {
                        ffmpeg.killRunningProcesses();
                        stopForegroundNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("execFFmpegBinary: ", "spider" + message);
                    Log.e("execFFmpegBinary", "onFailure");
                }

                @Override
                public void onStart() {
                    Log.e("execFFmpegBinary", "start");
                }

                @Override
                public void onFinish() {
                    Log.e("execFFmpegBinary", "onFinish");
                    try {
                        File appFolder = new File(VidMakerApp.statusFolder);
                        if (!appFolder.exists()) {
                            try {
                                appFolder.mkdirs();
                                appFolder.mkdir();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Calling createTempImagesFolder here empties and recreates the folder the
                        // frames were written to; the loop below then finds nothing left to delete.
                        File[] frames = IVF_Creater_Vid_Service.createTempImagesFolder().listFiles();
                        for (File frame : frames) {
                            try {
                                frame.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // File.delete removes a directory only when it is empty. A folder with
                        // content is kept, and mkdirs is skipped because it still exists.
                        File file = new File(VidMakerApp.tempVideoFolder);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        IVF_Act_VidPreview.backBlocked = false;
                        outputVideoPath = filename;
                        if (!failed) {
                            IVF_Act_VidPreview.playVideo(filename);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When the app is paused and encoding succeeded, a separate activity is opened
                    // with the output file and the serviceclose flag.
                    if (VidMakerApp.isPaused && !failed) {
                        try {
                            Intent intent = new Intent(getApplicationContext(), IVF_Act_VideoClosePrev.class);
                            // A new task is required because the activity is started from a
                            // service context rather than an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("videofile", outputVideoPath);
                            intent.putExtra("serviceclose", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // notificationManager is set only together with the builder, so checking the
                    // builder guards the cancel.
                    if (notificationBuilder != null) {
                        try {
                            notificationManager.cancel(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Stops the service by its launch intent, then again through stopSelf
                        // below.
                        if (launchIntent != null) {
                            try {
                                stopService(launchIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        stopForegroundNotification();
                        stopSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(String message) {
                    if (IVF_Act_VidPreview.activityDestroyed) {
                        try {
                            ffmpeg.killRunningProcesses();
                            stopForegroundNotification();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    try {
                        int fpsIndex = message.indexOf("fps");
                        if (fpsIndex == -1) {
                            return;
                        }
                        // Frames processed so far, taken from the line's "frame=" field
                        String frameText = message.substring(6, fpsIndex);
                        try {
                            float framesDone = Float.parseFloat(frameText.replace(" ", ""));
                            Log.e("s", String.valueOf(framesDone));
                            if (framesDone != 0.0f) {
                                int percent = (int) (framesDone / frameCount * 100.0f);
                                Log.e("pervalue", String.valueOf(framesDone / 600.0f * 100.0f));
                                // Counts past the frame-file total are reported as 100.
                                if (percent > 100) {
                                    IVF_Act_VidPreview.updateRenderProgress(false, 100);
                                    updateProgressNotification(100, false);
                                    return;
                                }
                                IVF_Act_VidPreview.updateRenderProgress(false, percent);
                                updateProgressNotification(percent, false);
                            }
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            updateProgressNotification(0, false);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
            Log.e("execFFmpegBinary", "Cresh ");
            e.printStackTrace();
            stopForegroundNotification();
        }
    }

    /**
     * Returns the shared frame folder, emptied of the frames of any earlier run, and always left
     * existing.
     */
    public static File createTempImagesFolder() {
        // The folder lives under VidMakerApp.tempFolder and is shared by the render loop and
        // onFinish.
        File dir = new File(VidMakerApp.tempFolder, "tempImages");
        // Deletes each entry and then the folder itself; mkdirs below recreates it whenever it no
        // longer exists.
        if (dir.exists()) {
            for (File frame : dir.listFiles()) {
                frame.delete();
            }
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns the bitmap cropped and scaled to 720x1280 as the first frame of the given transition
     * would show it. For example, transition 1 on 720x1280 gives left 74 and top 132. It returns
     * null for any other transition value, or if the crop fails.
     */
    public Bitmap cropBitmap(int transition, Bitmap bitmap) {
        Bitmap result = null;
        try {
            int left;
            int top;
            Bitmap cropped;
            if (transition == 0) {
                // Margin of the first zoom-in frame: (1 - 0.997) / 2
                left = (int) (bitmap.getWidth() * 0.0015000000000000013d);
                top = (int) (0.0015000000000000013d * bitmap.getHeight());
                cropped = Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - (left * 3), bitmap.getHeight() - (top * 3), null, true);
                result = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
                cropped.recycle();
            } else if (transition == 1) {
                // Margin of the first zoom-out frame: (1 - 0.793) / 2
                left = (int) (bitmap.getWidth() * 0.10349999999999998d);
                top = (int) (0.10349999999999998d * bitmap.getHeight());
                cropped = Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - (left * 3), bitmap.getHeight() - (top * 3), null, true);
                result = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
                cropped.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        return result;
    }


    /**
     * Returns the bitmap cropped as the last zoom frame of a transition would show it, with
     * currentFrame being the number of zoom steps. Transition 0 reduces to a margin of 0.0015 per
     * step: 74 steps give 0.111, so left 79 and top 142. For transition 1, 74 steps give zoom
     * 1.012 and margin -0.006, so left becomes -4. createBitmap rejects a negative x, and the
     * catch then returns the uncropped input. It returns null for any other transition value.
     */
    public Bitmap cropForTransition(int transition, int currentFrame, Bitmap bitmap) {
        Bitmap result = null;
        try {
            double margin;
            int left;
            int top;
            Bitmap cropped;
            if (transition == 0) {
                margin = (1.0d - (1.0d - (0.003d * currentFrame))) / 2.0d;
                left = (int) (bitmap.getWidth() * margin);
                top = (int) (margin * bitmap.getHeight());
                cropped = Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - (left * 3), bitmap.getHeight() - (top * 3), null, true);
                result = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
                cropped.recycle();
            } else if (transition == 1) {
                margin = (1.0d - ((0.003d * currentFrame) + 0.79d)) / 2.0d;
                left = (int) (bitmap.getWidth() * margin);
                top = (int) (margin * bitmap.getHeight());
                cropped = Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - (left * 3), bitmap.getHeight() - (top * 3), null, true);
                result = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
                cropped.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = bitmap;
        }
        System.gc();
        return result;
    }

    /**
     * Draws the input onto a new 720x1280 bitmap with the input's config, then the overlay if
     * enabled, then the watermark at (watermarkX, 15). Callers recycle both the input and the
     * returned frame.
     */
    public Bitmap composeFrame(Bitmap bitmap) {
        Bitmap frame = Bitmap.createBitmap(720, 1280, bitmap.getConfig());
        Canvas canvas = new Canvas(frame);
        canvas.drawBitmap(bitmap, new Matrix(), new Paint());
        if (this.hasOverlay) {
            canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, new Paint());
        }
        canvas.drawBitmap(this.watermarkBitmap, this.watermarkX, 15.0f, new Paint());
        return frame;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        stopForegroundNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
