/*
 * Renders a slideshow video in the background: still images from the app's images folder become a
 * sequence of 720x1280 JPEG frames, which ffmpeg then lays over a prepared video and encodes to
 * MP4. onHandleIntent walks the images in order. For each image it writes a run of slow zoom-in or
 * zoom-out frames and, before every image but the last, nine transition frames in which the next
 * image shows through mask rows from a cursor for a randomly picked effect name. All frames go
 * into one temp folder under a single running counter, so their names form the numbered sequence
 * that ffmpeg reads. Progress goes both to the preview activity's static methods and to
 * notification 500: image work covers 0 to 75 and encoding covers 0 to 100. Every loop stops when
 * the preview activity's activityDestroyed flag is set, and the ffmpeg callbacks remove the
 * frames, hand a successful result to the activity and stop the service.
 */
package com.daltenix.magic.vidmakerr.Services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import app.util.BitmapHelper;
import app.main.VidMakerApp;
import app.db.AbcdDbHelper;
import app.main.handler.FfmpegLoadHandler;

import com.daltenix.magic.vidmakerr.IVF_Act_VidPreview;
import com.daltenix.magic.vidmakerr.IVF_Act_VideoClosePrev;
import com.daltenix.magic.vidmakerr.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * An IntentService handles one start intent at a time on its worker thread. The public fields
 * carry state between onHandleIntent, the notification helpers and the ffmpeg callbacks created in
 * runFFmpeg.
 */
public class IVF_Creater_Vid_Service_without_Watermark extends IntentService {
    /**
     * Source paths img00.jpg, img01.jpg and so on in the images folder, one per file found there,
     * rebuilt for each intent.
     */
    public ArrayList<String> imagePaths;
    /**
     * Number of images in the slideshow, from the ivf_pref_how_many extra, or 3 if the extra is
     * absent. It sets the loop count, the frames per image and the progress shares, and it must
     * not be zero because 75 and 250 are divided by it.
     */
    public int imageCount;
    /**
     * Set only when the first notification is built in updateNotification; the later cancel calls
     * through it all sit inside try blocks.
     */
    public NotificationManager notificationManager;
    public ArrayList<String> effects = new ArrayList<>();
    /**
     * Built once on the first progress update and then reused, so later updates only change its
     * text and progress bar.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Last intent passed to onStart, which onFinish uses to stop the service.
     */
    public Intent serviceIntent;
    /**
     * Within-image part of the most recent image-frame progress value, before the image's base
     * share is added.
     */
    public int progress = 0;
    /**
     * Path of the most recently encoded MP4, set in onFinish and sent as the videofile extra.
     */
    public String outputPath = "";
    /**
     * Decoded on each image iteration from overlayImagesFolder when a file with the overlay
     * image's name exists there.
     */
    public Bitmap overlayBitmap;
    public boolean overlayEnabled = false;
    /**
     * Obtained in onCreate. runFFmpeg runs the encode through it, and its callbacks use it to kill
     * the running process.
     */
    public FFmpeg ffmpeg;

    /**
     * Shows progress (0 to 100) in notification 500 and creates the notification on first use;
     * fromImageCreater picks the stage text 1/2 or 2/2. When the preview activity is gone it
     * removes the notification instead, and on Android O or later it also leaves foreground state.
     */
    public void updateNotification(int progress, Boolean fromImageCreater) {
        if(IVF_Act_VidPreview.activityDestroyed) {
            try {
                if (supportsNotificationChannels()) {
                    stopForeground(true);
                }
                else {
                    notificationManager.cancel(500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            if (this.notificationBuilder != null) {

                if (fromImageCreater) {
                    this.notificationBuilder.setContentText("Image Processing (1/2)");
                } else {
                    this.notificationBuilder.setContentText("Rendering Video (2/2)");
                }
                this.notificationBuilder.setProgress(100, progress, false);
                notificationManager.notify(500, this.notificationBuilder.build());
            } else {
                // The app name serves as the channel id, so every call posts to the same channel.
                String channelId = getString(R.string.app_name);
                if (supportsNotificationChannels()) {
                    this.notificationBuilder = new NotificationCompat.Builder(this, channelId);
                    this.notificationBuilder.setSmallIcon(R.drawable.ivf_noty_icon);
                    this.notificationBuilder.setAutoCancel(false);
                    this.notificationBuilder.setProgress(100, progress, false);
                    this.notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.ivfscolor));
                } else {
                    this.notificationBuilder = new NotificationCompat.Builder(this, channelId);
                    this.notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    this.notificationBuilder.setAutoCancel(false);
                    this.notificationBuilder.setProgress(100, progress, false);
                }
                // Ongoing and not auto-cancelled, so the user can't swipe the progress
                // notification away while it is shown.
                this.notificationBuilder.setOngoing(true);
                this.notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                if (fromImageCreater) {
                    this.notificationBuilder.setContentText("Image Processing (1/2)");
                } else {
                    this.notificationBuilder.setContentText("Rendering Video (2/2)");
                }

                // The manager is fetched only here, at the moment the builder is first created;
                // later calls reuse it.
                this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (supportsNotificationChannels()) {
                    // Creating a channel with an existing id adds no second channel.
                    // IMPORTANCE_LOW keeps the frequent progress updates from making sound.
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, "name", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                try {
                    if (supportsNotificationChannels()) {
                        // On O and later, startForeground posts the notification and also keeps
                        // the service in the foreground while it renders; earlier versions only
                        // post it.
                        startForeground(500, this.notificationBuilder.build());
                    } else {
                        notificationManager.notify(500, this.notificationBuilder.build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The class name becomes the name of the IntentService worker thread.
     */
    public IVF_Creater_Vid_Service_without_Watermark() {
        super(IVF_Creater_Vid_Service_without_Watermark.class.getName());
    }

    /**
     * Runs once per service instance, before any intent is handled, so ffmpeg is set before
     * runFFmpeg uses it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The ffmpeg instance is shared process-wide and created only once, the first time this
        // service starts.
        // The load result is handled by FfmpegLoadHandler. A load exception is ignored here, and
        // the render continues regardless.
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new FfmpegLoadHandler(this));
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException e) {
            // ignored
        }

    }

    /**
     * Runs on the worker thread, so the long frame loop never blocks the UI. It renders every
     * frame first and then passes them to runFFmpeg, whose callbacks finish the job.
     */
    @Override
    public void onHandleIntent(Intent workIntent) {
        // If the preview activity is already gone, the intent is dropped and no work is done.
        if(IVF_Act_VidPreview.activityDestroyed){
            return;
        }
        // Tells the preview activity to block back navigation while rendering runs; onFinish
        // clears the flag.
        IVF_Act_VidPreview.backBlocked=true;

        // rootFolder and its images subfolder are created if missing, so listFiles below has a
        // directory to read.
        File myDir = new File(VidMakerApp.rootFolder);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        myDir = new File(myDir, "/images/");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        imageCount = workIntent.getIntExtra("ivf_pref_how_many", 3);
        final File[] files = myDir.listFiles();
        imagePaths = new ArrayList<>();
        // Only the number of files is used. Paths are built by index as img00.jpg, img01.jpg and
        // so on, so the folder must hold images under exactly those names. With one file or none
        // the list stays empty, every get below throws, each iteration's catch absorbs the
        // exception, and no frames are written.
        if (files != null && files.length > 1) {         //in case no files have been yet selected
            int i = 0;
            while (i < files.length) {
                imagePaths.add(new File(myDir, String.format("img%02d.jpg", i)).getAbsolutePath());
                i++;
            }
        }
        if(IVF_Act_VidPreview.activityDestroyed)
            return;

        Log.i("ut", "ivf_wvcs_img_banavo: " + imagePaths.size());
        // Effect names. One is picked at random for each image and passed to
        // AbcdDbHelper.queryTable, and that cursor's rows supply the transition masks.
        effects = new ArrayList<>();
        effects.add("effect1");
        effects.add("effect2");
        effects.add("effect3");
        effects.add("effect4");
        effects.add("effect5");
        effects.add("effect6");
        effects.add("effect7");
        effects.add("effect8");
        effects.add("effect9");
        effects.add("effect10");
        effects.add("effect12");
        effects.add("effect13");
        effects.add("effect14");
        effects.add("effect15");
        effects.add("effect16");

        AbcdDbHelper dbHelper = new AbcdDbHelper(getApplicationContext());
        // Each image's share of the 0 to 75 image stage. Three images get 25 each. Integer
        // division drops the remainder: seven images get 10 each, so this stage ends below 70.
        int progressPerImage = 75 / imageCount;
        Random random = new Random();
        // For the first image, 0 means zoom-in and 1 means zoom-out; later images take their value
        // from nextTransition.
        int transition = random.nextInt(2);
        // Empties the frame folder before any frame of this render is written.
        File tempImagesDir = getTempImagesDir();
        // thisImage indexes the image being zoomed and nextImage the image shown through the
        // transition. frameIndex numbers every frame across all images.
        int thisImage = 0;
        int nextImage = 1;
        int frameIndex = 0;
        for (int i = 0; i < imageCount; i++) {
            if(IVF_Act_VidPreview.activityDestroyed)
                return;

            try {
                // Looks up the overlay by file name in overlayImagesFolder and decodes it if the
                // file is there; any exception, such as one from an unset path, is only logged.
                String overlayImageName = new File(VidMakerApp.overlayImage).getName();
                if(new File(VidMakerApp.overlayImagesFolder, overlayImageName).exists()) {
                    overlayEnabled = false;
                    overlayBitmap = BitmapFactory.decodeFile(new File(VidMakerApp.overlayImagesFolder,overlayImageName).getAbsolutePath(), new BitmapFactory.Options());
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // An index that has reached imageCount is wrapped to 0 when imagePaths has no entry at
            // that position. For example, with imageCount 1, nextImage starts at 1 and is reset
            // here unless the list has a second path.
            if (thisImage == imageCount && imagePaths.size() <= thisImage) {
                thisImage = 0;
            }
            if (nextImage == imageCount && imagePaths.size() <= nextImage) {
                nextImage = 0;
            }
            try {
                // Each image is fitted to 720x1280 through BitmapHelper before it is cropped. The
                // intermediate cover and source bitmaps are recycled right away to limit the
                // memory held during the loop.
                Bitmap src = BitmapHelper.decodeFile(imagePaths.get(thisImage));
                Bitmap cover = BitmapHelper.scaleToCover(src, 720, 1280);
                Bitmap currentBitmap = Bitmap.createScaledBitmap(BitmapHelper.fitOverCover(src, cover, 720, 1280, this), 720, 1280, false);
                cover.recycle();
                src.recycle();
                System.gc();
                Bitmap nextBitmap;
                // If the next path is missing or unreadable, for example when imageCount exceeds
                // the number of paths, the first image is used and nextImage becomes 0, so after
                // the increment below it continues at 1.
                try {
                    src = BitmapHelper.decodeFile(imagePaths.get(nextImage));
                    Bitmap nextCover = BitmapHelper.scaleToCover(src, 720, 1280);
                    nextBitmap = Bitmap.createScaledBitmap(BitmapHelper.fitOverCover(src, nextCover, 720, 1280, this), 720, 1280, false);
                    nextCover.recycle();
                    src.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    // fall back to the first image
                    src = BitmapHelper.decodeFile(imagePaths.get(0));
                    Bitmap nextCover = BitmapHelper.scaleToCover(src, 720, 1280);
                    nextBitmap = Bitmap.createScaledBitmap(BitmapHelper.fitOverCover(src, nextCover, 720, 1280, this), 720, 1280, false);
                    nextCover.recycle();
                    src.recycle();
                    nextImage = 0;
                }
                // Both indexes advance together and wrap at imageCount, so the next iteration
                // zooms the image this one transitioned to. With three images the pairs are (0,1),
                // (1,2), (2,0).
                thisImage = thisImage + 1;
                nextImage = nextImage + 1;
                if (thisImage == imageCount) {
                    thisImage = 0;
                }
                if (nextImage == imageCount) {
                    nextImage = 0;
                }
                System.gc();
                random = new Random();
                // A fresh random effect for each image; the same effect can come up for
                // consecutive images.
                final int effectIndex = new Random().nextInt(effects.size());

                // The cursor starts on the first mask row and moves forward once per written
                // transition frame.
                Cursor cursor = dbHelper.queryTable(effects.get(effectIndex));
                cursor.moveToFirst();

                // Zoom direction of the next image. It is chosen now because this image's
                // transition frames must already show the next image at the first crop of that
                // zoom.
                final int nextTransition = random.nextInt(2);
                // This is the base progress for this image: 0, 25 and 50 for three images.
                int baseProgress = i * progressPerImage;
                // Zoom frames per image: 250 / imageCount - 9. Three images give 83 - 9 = 74, and
                // with 9 transition frames between images that makes 3*74 + 2*9 = 240 frames in
                // all. With 27 or more images this is 0 or less, and only transition frames are
                // written.
                int steps = (250 / imageCount) - 9;
                if(imageCount < 9 ){
                    steps = (250 / imageCount) - 9;
                }
                // croppedNextBitmap matches the next image's first zoom frame and
                // croppedCurrentBitmap matches this image's last one, so each transition bridges
                // two frames that also appear in the video. cropCenterBitmap can return null, and
                // cropAndScaleBitmap can return currentBitmap itself.
                Bitmap croppedNextBitmap = cropCenterBitmap(nextTransition, nextBitmap);
                Bitmap croppedCurrentBitmap = cropAndScaleBitmap(transition, steps, currentBitmap);
                if (transition == 0) {
                    // zoom in on the current image
                    double zoom = 1.0;
                    // Zoom-in: zoom drops by 0.003 before each frame, so frame j uses 1 -
                    // 0.003*(j+1) and the crop margin grows by 0.0015 per frame.
                    for (int j = 0; j < steps; j++) {
                        if(IVF_Act_VidPreview.activityDestroyed)
                            return;

                        try {
                            File frameFile = new File(tempImagesDir, String.format("img%02d.jpg", frameIndex));
                            Bitmap bitmapCroppedAndScaled = null;
                            frameIndex = frameIndex + 1;
                            zoom -= 0.003;
                            double margin = (1.0 - zoom) / 2.0;
                            // The crop starts xPad, yPad in, is 3*xPad narrower and 3*yPad
                            // shorter, and is scaled back to 720x1280. At 74 steps the last frame
                            // has zoom 0.778 and margin 0.111, so xPad is 79, yPad is 142 and the
                            // crop is 483x854.
                            int xPad = (int) (currentBitmap.getWidth() * margin);
                            int yPad = (int) (currentBitmap.getHeight() * margin);
                            bitmapCroppedAndScaled = Bitmap.createScaledBitmap(Bitmap.createBitmap(currentBitmap, xPad, yPad, currentBitmap.getWidth() - xPad * 3, currentBitmap.getHeight() - yPad * 3, null, true), 720, 1280, false);
                            if(overlayEnabled)
                            {
                                Canvas canvas = new Canvas(bitmapCroppedAndScaled);
                                canvas.drawBitmap(bitmapCroppedAndScaled, new Matrix(), new Paint());
                                canvas.drawBitmap(overlayBitmap, 0, 0, new Paint());
                            }
                            try {
                                // getTempImagesDir has emptied the folder; a file with the same
                                // name is still removed first, so no old bytes are mixed in.
                                if (frameFile.exists()) {
                                    frameFile.delete();
                                }
                                OutputStream out = new FileOutputStream(frameFile);
                                bitmapCroppedAndScaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Each frame bitmap is recycled right after it is saved; only
                            // currentBitmap is kept for the next frame.
                            bitmapCroppedAndScaled.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Within-image progress runs from 0 up to just under progressPerImage. It is added
                        // to the image's base share, for example 33 for the second of three
                        // images.
                        this.progress = (j * progressPerImage) / steps;
                        // Example with the second of three images at j 37: 37*25/74 = 12, and 12 +
                        // 25 = 37 goes to both the activity and the notification.
                        IVF_Act_VidPreview.updateRenderProgress(true, this.progress + baseProgress);
                        updateNotification(this.progress + baseProgress, true);
                    }
                    System.gc();
                } else if (transition == 1) {
                    // zoom out of the current image
                    double zoom = 0.79;
                    // Zoom-out: zoom starts at 0.79 and rises by 0.003 before each frame. The
                    // first frame uses 0.793, giving margin 0.1035, xPad 74, yPad 132 and a
                    // 498x884 crop. After 70 frames zoom reaches 1.0; from then on Math.max keeps
                    // the margin at 0 and each frame shows the whole image.
                    for (int k = 0; k < steps; k++) {
                        if(IVF_Act_VidPreview.activityDestroyed)
                            return;

                        try {
                            File frameFile = new File(tempImagesDir, String.format("img%02d.jpg", frameIndex));
                            Bitmap bitmapCroppedAndScaled = null;
                            frameIndex = frameIndex + 1;
                            zoom += 0.003;
                            double margin = Math.max(0.0, (1.0 - zoom) / 2.0);
                            int xPad = (int) (currentBitmap.getWidth() * margin);
                            int yPad = (int) (currentBitmap.getHeight() * margin);
                            bitmapCroppedAndScaled = Bitmap.createScaledBitmap(Bitmap.createBitmap(currentBitmap, xPad, yPad, currentBitmap.getWidth() - xPad * 3, currentBitmap.getHeight() - yPad * 3, null, true), 720, 1280, false);
                            if(overlayEnabled)
                            {
                                Canvas canvas = new Canvas(bitmapCroppedAndScaled);
                                canvas.drawBitmap(bitmapCroppedAndScaled, new Matrix(), new Paint());
                                canvas.drawBitmap(overlayBitmap, 0, 0, new Paint());
                            }
                            try {
                                if (frameFile.exists()) {
                                    frameFile.delete();
                                }
                                OutputStream out = new FileOutputStream(frameFile);
                                bitmapCroppedAndScaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            bitmapCroppedAndScaled.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.progress = (k * progressPerImage) / steps;
                        IVF_Act_VidPreview.updateRenderProgress(true, this.progress + baseProgress);
                        updateNotification(this.progress + baseProgress, true);
                    }
                    System.gc();
                }
                // The last image gets no transition frames because no image follows it.
                if (i != imageCount - 1) {
                    // If cropCenterBitmap returned null, the uncropped next image is used for the
                    // transition.
                    if (croppedNextBitmap != null) {
                        nextBitmap = croppedNextBitmap;
                    }
                    // transition frames: the next image masked by the effect's frames over the current one
                    // Each transition has exactly 9 frames, so the chosen effect table must supply
                    // at least 9 rows.
                    for (int step = 0; step < 9; step++) {
                        if(IVF_Act_VidPreview.activityDestroyed)
                            return;

                        try {
                            // Each row's images blob decodes to the mask for one transition frame;
                            // nine steps read nine consecutive rows.
                            Bitmap mask = BitmapFactory.decodeByteArray(cursor.getBlob(cursor.getColumnIndex("images")), 0, cursor.getBlob(cursor.getColumnIndex("images")).length);
                            Bitmap maskedNext = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(maskedNext);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            // DST_IN keeps the next image, already drawn, only where the mask has
                            // alpha, and scales its alpha by the mask's alpha. The mask therefore
                            // decides how much of the next image shows in this frame.
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                            canvas.drawBitmap(nextBitmap, 0.0f, 0.0f, null);
                            canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                            paint.setXfermode(null);
                            Bitmap blended;
                            // The masked next image is combined with this image's last zoom frame,
                            // or with the uncropped image when that crop returned null.
                            if (croppedCurrentBitmap != null) {
                                blended = BitmapHelper.blend(croppedCurrentBitmap, maskedNext, 255);
                            } else {
                                blended = BitmapHelper.blend(currentBitmap, maskedNext, 255);
                            }

                            if(overlayEnabled)
                            {
                                Canvas canvas1 = new Canvas(blended);
                                canvas1.drawBitmap(blended, new Matrix(), new Paint());
                                canvas1.drawBitmap(overlayBitmap, 0, 0, new Paint());
                            }

                            // frameIndex is shared with the zoom loops, so every frame gets a
                            // unique, consecutive file name. ffmpeg's %02d pattern also reads
                            // names with more than two digits.
                            File frameFile = new File(tempImagesDir, String.format("img%02d.jpg", frameIndex++));
                            try {
                                if (frameFile.exists()) {
                                    frameFile.delete();
                                }
                                OutputStream out = new FileOutputStream(frameFile);
                                blended.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Moves to the next mask row. This runs only after the frame is
                            // written, so a step that throws earlier leaves the cursor on the same
                            // row for the next step.
                            cursor.moveToNext();
                            mask.recycle();
                            maskedNext.recycle();
                            blended.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Closed after each image because a new cursor is opened for the next image's
                // effect.
                cursor.close();
                System.gc();
                // The next image was pre-cropped with nextTransition for its transition. Using the same
                // value as its zoom direction keeps the transition's last frame and the next
                // zoom's first frame the same.
                transition = nextTransition;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dbHelper.close();
        System.gc();
        // Matches the img%02d.jpg names written above, which are numbered from 0.
        final String inputPattern = tempImagesDir.getAbsolutePath() + "/img%02d.jpg";
        // The finished MP4 goes to the status folder, which is created if missing.
        File dir = new File(VidMakerApp.statusFolder);
        if (!dir.exists()) {
            dir.mkdirs();
            dir.mkdir();
        }
        // The name is a fixed prefix plus a timestamp to the second. Two renders within the same
        // second get the same name, and -y makes ffmpeg overwrite the earlier file.
        String fileName = "Lyricallly" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
        File file = new File(dir, fileName);
        String fileNameOut = file.getAbsolutePath();
        // The input rate is the number of frame files divided by VidMakerApp.videoSeconds, kept to
        // at most two decimals. For example, 240 frames at 30 gives "8". That string is what gets
        // passed to ffmpeg as -framerate.
        float inputRate = (float) ((double) tempImagesDir.listFiles().length / VidMakerApp.videoSeconds);
        // A rate that doesn't divide evenly is rounded: 250 frames over 30 seconds is 8.333...,
        // written as 8.33.
        DecimalFormat df = new DecimalFormat("##.##");
        String inputRateText = df.format(inputRate);

        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
        // Input 0 is the frame sequence at inputRateText; input 1 is the video at
        // VidMakerApp.outputPath. colorkey makes pixels of input 1 close to black transparent
        // (similarity 0.5, blend 0.5), and overlay lays the result on the frames. Only the
        // overlaid video and input 1's audio are mapped, -t cuts the output to videoSeconds, and
        // libx264 encodes at CRF 24 with the superfast preset.
        String[] complexCommand = {"-y", "-framerate", inputRateText, "-i", inputPattern, "-i", VidMakerApp.outputPath, "-filter_complex", "[1:v]colorkey=0x000000:0.5:0.5[colorOverlay];[0:v][colorOverlay]overlay[output]", "-map", "[output]", "-map", "1:a", "-t", String.valueOf(VidMakerApp.videoSeconds), "-c:v", "libx264", "-crf", "24", "-preset", "superfast", fileNameOut};
        // The frame count passed here is what onProgress divides by to turn ffmpeg's frame counter
        // into a percentage.
        runFFmpeg(complexCommand, tempImagesDir.listFiles().length, fileNameOut);
    }

    /**
     * Returns tempFolder/tempImages, created if needed and emptied of every file, ready for a new
     * numbered frame sequence. onHandleIntent calls it once, before the first frame is written.
     */
    public static File getTempImagesDir() {

        File dir = new File(VidMakerApp.tempFolder, "tempImages");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Frames left by an earlier run, cancelled or longer, would be encoded with this one.
        for (File frame : dir.listFiles()) {
            frame.delete();
        }
        return dir;
    }

    // crop of the last zoom frame; returns the input bitmap if cropping fails
    public Bitmap cropAndScaleBitmap(int transition, int steps, Bitmap bitmap) {
        // Repeats the loop's last frame: zoom-in uses 1 - steps*0.003 and zoom-out uses 0.79 +
        // steps*0.003, with the same pad-based crop. Any transition other than 0 or 1 returns
        // null.
        Bitmap result = null;
        try {
            if (transition == 0) {
                double zoom = 1.0 - steps * 0.003;
                double margin = (1.0 - zoom) / 2.0;
                int xPad = (int) (bitmap.getWidth() * margin);
                int yPad = (int) (bitmap.getHeight() * margin);
                result = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, xPad, yPad, bitmap.getWidth() - xPad * 3, bitmap.getHeight() - yPad * 3, null, true), 720, 1280, false);
            } else if (transition == 1) {
                // With more than 70 steps the zoom passes 1 and the margin becomes negative, so
                // createBitmap rejects the negative offset and the catch returns the input. For
                // example, 74 steps give zoom 1.012, margin -0.006 and xPad -4. For a 720x1280
                // input this equals the loop's last frame, where Math.max held the margin at 0.
                double zoom = steps * 0.003 + 0.79;
                double margin = (1.0 - zoom) / 2.0;
                int xPad = (int) (bitmap.getWidth() * margin);
                int yPad = (int) (bitmap.getHeight() * margin);
                result = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, xPad, yPad, bitmap.getWidth() - xPad * 3, bitmap.getHeight() - yPad * 3, null, true), 720, 1280, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = bitmap;
        }
        System.gc();
        return result;
    }

    // crop of the first zoom frame; returns null if cropping fails
    public Bitmap cropCenterBitmap(int transition, Bitmap bitmap) {
        // Repeats the first frame of each zoom. Zoom-in uses 0.997, giving margin 0.0015, xPad 1,
        // yPad 1 and a 717x1277 crop on 720x1280. Zoom-out uses 0.793, giving margin 0.1035.
        Bitmap result = null;
        try {
            if (transition == 0) {
                double margin = (1.0 - (1.0 - 0.003)) / 2.0;
                int xPad = (int) (bitmap.getWidth() * margin);
                int yPad = (int) (bitmap.getHeight() * margin);
                result = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, xPad, yPad, bitmap.getWidth() - xPad * 3, bitmap.getHeight() - yPad * 3, null, true), 720, 1280, false);
            } else if (transition == 1) {
                double margin = (1.0 - (0.003 + 0.79)) / 2.0;
                int xPad = (int) (bitmap.getWidth() * margin);
                int yPad = (int) (bitmap.getHeight() * margin);
                result = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, xPad, yPad, bitmap.getWidth() - xPad * 3, bitmap.getHeight() - yPad * 3, null, true), 720, 1280, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        return result;
    }

    /**
     * True on Android 8.0 (API 26) and later, where notification channels exist; every foreground
     * and channel branch here depends on it.
     */
    public Boolean supportsNotificationChannels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Starts the encode with the given arguments. frameCount is the number of frames written and
     * turns ffmpeg's frame counter into a percentage; outputLocation is the MP4 that is played
     * when encoding ends.
     */
    public void runFFmpeg(String[] cmd, int frameCount, final String outputLocation) {
        try {
            // Callbacks from this block run on ffmpeg's side. onFailure is failure, onSuccess is
            // success, onProgress gets each progress line, and onFinish is when the run finishes.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                // Set when encoding fails, so onFinish hands on no video that was never written.
                boolean failed;

                @Override
                public void onFailure(String message) {
                    failed = true;
                    try {
                        // Stops the process and the notification; onFinish still does the cleanup
                        // afterwards.
                        ffmpeg.killRunningProcesses();
                        stopNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("execFFmpegBinary", "fail");
                }

                @Override
                public void onSuccess(String message) {
                    try {
                        ffmpeg.killRunningProcesses();
                        stopNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("execFFmpegBinary", "success : " + message);
                }

                @Override
                public void onStart() {
                    Log.e("execFFmpegBinary", "start");
                }

                // Turns each ffmpeg status line into stage 2/2 progress. If the preview activity
                // is gone, it stops the encode and removes the notification instead.
                @Override
                public void onProgress(String message) {
                    try {
                        if(IVF_Act_VidPreview.activityDestroyed) {
                            try {
                                ffmpeg.killRunningProcesses();
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            try {
                                if (supportsNotificationChannels()) {
                                    stopForeground(true);
                                } else {
                                    notificationManager.cancel(500);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // ffmpeg status lines look like "frame=  120 fps=...". Lines without
                            // fps are skipped, and the text between the six-character "frame="
                            // prefix and "fps" holds the frame count.
                            int fpsIndex = message.indexOf("fps");
                            if (fpsIndex == -1) {
                                return;
                            }
                            String frameText = message.substring(6, fpsIndex);
                            try {
                                float framesDone = Float.parseFloat(frameText.replace(" ", ""));
                                Log.e("s", String.valueOf(framesDone));
                                // A count of 0 sends no update.
                                if (framesDone != 0.0f) {
                                    // For example, 120 of 240 frames gives 50; any value above 100
                                    // is sent as 100.
                                    final int percent = (int) (framesDone / (frameCount) * 100.0f);
                                    Log.e("pervalue", String.valueOf((framesDone / 600.0f) * 100.0f));
                                    if (percent > 100) {
                                        IVF_Act_VidPreview.updateRenderProgress(false, 100);
                                        updateNotification(100, false);
                                    } else {
                                        IVF_Act_VidPreview.updateRenderProgress(false, percent);
                                        updateNotification(percent, false);
                                    }
                                }
                            } catch (Exception e) {
                                // A line whose text before fps doesn't parse as a number is
                                // dropped without an update.
                                Log.e("error", e.getMessage());
                                return;
                            }
                        }
                    }catch (Exception e)
                    {
                        try {
                            e.printStackTrace();
                            // Any other exception sets the notification bar back to 0.
                            updateNotification(0, false);
                        }catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }

                // Ends every encode, whether it succeeded or failed. It cleans the temp folders,
                // hands a successful video on, removes the notification, stops the service and
                // clears backBlocked.
                @Override
                public void onFinish() {
                    try {
                        outputPath = outputLocation;
                        try {
                            File appFolder = new File(VidMakerApp.statusFolder);
                            if (!appFolder.exists()) {
                                appFolder.mkdirs();
                                appFolder.mkdir();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            File dir = new File(VidMakerApp.tempFolder, "tempImages");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // The frames are deleted once encoding ends, whether or not it
                            // succeeded; the next render empties the folder before writing anyway.
                            for (File file : dir.listFiles()) {
                                try {
                                    file.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Deletes the tempVideoFolder path and creates it again as a directory
                            // if it no longer exists; File.delete removes a directory only when it
                            // is empty.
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
                            // Only a successful encode is passed to the preview activity to play.
                            IVF_Act_VidPreview.backBlocked = false;
                            if (!failed) {
                                IVF_Act_VidPreview.playVideo(outputLocation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // While the app is paused, a successful video is also opened in
                        // IVF_Act_VideoClosePrev; FLAG_ACTIVITY_NEW_TASK is required to start an
                        // activity from a service context.
                        if (VidMakerApp.isPaused && !failed) {
                            try {
                                Intent intent = new Intent(getApplicationContext(), IVF_Act_VideoClosePrev.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("videofile", outputPath);
                                intent.putExtra("serviceclose", true);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // notificationManager is set only together with the builder, so the
                            // builder check comes before cancelling.
                            if (notificationBuilder != null) {
                                try {
                                    notificationManager.cancel(500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // serviceIntent was saved in onStart.
                            if (serviceIntent != null) {
                                try {
                                    stopService(serviceIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            stopForeground(true);
                            stopSelf();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        IVF_Act_VidPreview.backBlocked = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // backBlocked is cleared again outside the outer try, so it is reset even
                        // if an earlier step throws.
                        IVF_Act_VidPreview.backBlocked = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
            // If another ffmpeg command is still running, execute throws, this encode doesn't
            // start, and none of the callbacks above run.
            e.printStackTrace();
        }
    }

    /**
     * Removes notification 500 and, on O and later, also leaves foreground state; onFailure and
     * onSuccess call it.
     */
    public void stopNotification() {
        try {
            if (supportsNotificationChannels()) {
                notificationManager.cancel(500);
                stopForeground(true);
            } else {
                notificationManager.cancel(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start-only service: binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Removes the notification when the service is destroyed. If no notification was ever built,
     * the manager is null and the catch absorbs the resulting exception.
     */
    @Override
    public void onDestroy() {
        try {
            if (supportsNotificationChannels()) {
                stopForeground(true);
                notificationManager.cancel(500);
            } else {
                notificationManager.cancel(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Saves each start intent for the stopService call in onFinish; super.onStart still queues the
     * intent for onHandleIntent.
     */
    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        serviceIntent = intent;
    }

    /**
     * When the app's task is removed from recents, the notification is dropped and foreground
     * state is left; rendering itself is not stopped here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            if (supportsNotificationChannels()) {
                stopForeground(true);
            } else {
                notificationManager.cancel(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
