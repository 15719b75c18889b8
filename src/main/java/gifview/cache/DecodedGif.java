package gifview.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * A GIF decoded frame by frame with Glide's decoder; like a platform Movie it is set to a time
 * and then draws the frame showing at that time.
 */
public class DecodedGif implements GifDecoder.BitmapProvider {

    public final StandardGifDecoder decoder;
    /**
     * Start time of each frame in milliseconds; the last entry is the whole duration.
     */
    public final int[] frameStarts;
    public final Paint paint = new Paint();
    public int time;

    /**
     * @throws IllegalArgumentException if the bytes hold no GIF frame
     */
    public DecodedGif(byte[] bytes) {
        decoder = new StandardGifDecoder(this);
        if (decoder.read(bytes) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IllegalArgumentException("Not a GIF");
        }
        frameStarts = new int[decoder.getFrameCount() + 1];
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            frameStarts[i + 1] = frameStarts[i] + decoder.getDelay(i);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public int width() {
        return decoder.getWidth();
    }

    public int height() {
        return decoder.getHeight();
    }

    public int duration() {
        return frameStarts[frameStarts.length - 1];
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Frames are decoded in order, so going back in time starts again from the first frame.
     */
    public void draw(Canvas canvas, float x, float y) {
        int frame = 0;
        while (frame < decoder.getFrameCount() - 1 && frameStarts[frame + 1] <= time) {
            frame++;
        }
        if (decoder.getCurrentFrameIndex() > frame) {
            decoder.resetFrameIndex();
        }
        while (decoder.getCurrentFrameIndex() < frame) {
            decoder.advance();
        }
        Bitmap bitmap = decoder.getNextFrame();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
    }

    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    @Override
    public void release(byte[] bytes) {
    }

    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    @Override
    public void release(int[] array) {
    }
}
