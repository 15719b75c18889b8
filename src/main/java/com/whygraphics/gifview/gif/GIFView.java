/*
 * Reads a GIF from the app's assets into memory, decodes it with DecodedGif and hands it to a
 * GifMovie, which draws each frame into a bitmap that this ImageView shows. The constructor reads
 * the delay and autostart attributes before the source, so they already apply when the source
 * comes from XML. stop() runs before each new load and when the view is detached, which ends the
 * previous update loop.
 */
package com.whygraphics.gifview.gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import gifview.GifViewAttrs;
import gifview.cache.DecodedGif;
import gifview.cache.GifMovie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an animated GIF; "asset:NAME" plays the file NAME from the app's assets.
 */
public class GIFView extends ImageView {

    public static final String ASSET_PREFIX = "asset:";

    public GifMovie gifMovie;
    /**
     * Read only when a GifMovie is built, so changing it affects the next setGifResource call, not
     * the movie already playing.
     */
    public int delayInMillis;
    public boolean startingOnInit;

    public GIFView(Context context) {
        this(context, null);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, GifViewAttrs.gif_view);
        // 33 ms between frames gives about 30 updates a second.
        delayInMillis = array.getInt(GifViewAttrs.gif_view_delay_in_millis, 33);
        startingOnInit = array.getBoolean(GifViewAttrs.gif_view_starting_on_init, true);
        String source = array.getString(GifViewAttrs.gif_view_gif_src);
        array.recycle();
        if (source != null) {
            setGifResource(source);
        }
    }

    /**
     * @throws IllegalArgumentException if the source is not an asset or cannot be read as a GIF
     */
    public void setGifResource(String source) {
        if (!source.startsWith(ASSET_PREFIX)) {
            throw new IllegalArgumentException("Unsupported GIF source: " + source);
        }
        stop();
        // Strips the prefix, so "asset:intro.gif" opens intro.gif from the assets.
        try (InputStream in = getContext().getAssets().open(source.substring(ASSET_PREFIX.length()))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // DecodedGif throws IllegalArgumentException for bytes with no GIF frame. Only
            // IOException is caught, so that exception propagates as it is, and the old movie
            // stays stopped.
            gifMovie = new GifMovie(new DecodedGif(out.toByteArray()), this, delayInMillis);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + source, e);
        }
        if (startingOnInit) {
            gifMovie.start();
        }
    }

    public void stop() {
        if (gifMovie != null) {
            gifMovie.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
