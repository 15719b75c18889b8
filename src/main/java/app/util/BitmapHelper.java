package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Decodes, scales, fits and blends the bitmaps the render services turn into video frames. Each
 * method returns a new bitmap and leaves its inputs as they were.
 */
public final class BitmapHelper {

    private BitmapHelper() {
    }

    /**
     * Decodes an image file; null when the file cannot be read as an image.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the source, aspect kept, until it covers width x height, and crops what overflows
     * equally from both ends. Used as the background behind the fitted image.
     */
    public static Bitmap scaleToCover(Bitmap source, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCentred(new Canvas(result), source, Math.max((float) width / source.getWidth(), (float) height / source.getHeight()), width, height, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Draws the whole source, aspect kept and centred, over the cover stretched to width x height.
     * The context is taken as the services pass it; drawing does not need it.
     */
    public static Bitmap fitOverCover(Bitmap source, Bitmap cover, int width, int height, Context context) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(cover, null, new Rect(0, 0, width, height), paint);
        drawCentred(canvas, source, Math.min((float) width / source.getWidth(), (float) height / source.getHeight()), width, height, paint);
        return result;
    }

    /**
     * Draws the source scaled by the given factor, centred in width x height.
     */
    private static void drawCentred(Canvas canvas, Bitmap source, float scale, int width, int height, Paint paint) {
        float scaledWidth = source.getWidth() * scale;
        float scaledHeight = source.getHeight() * scale;
        float left = (width - scaledWidth) / 2.0f;
        float top = (height - scaledHeight) / 2.0f;
        canvas.drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), paint);
    }

    /**
     * Draws top over base at the given alpha (0 to 255) and returns the result, the size of base.
     */
    public static Bitmap blend(Bitmap base, Bitmap top, int alpha) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0.0f, 0.0f, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        canvas.drawBitmap(top, 0.0f, 0.0f, paint);
        return result;
    }
}
