/*
 * Constants 0 to 3 index the four attribute identifiers in gif_view, so values in a TypedArray
 * obtained with that array are read at those positions.
 */
package gifview;

/**
 * @see android.content.res.TypedArray
 */
public final class GifViewAttrs {

    public static final int gif_view_delay_in_millis = 0;
    public static final int gif_view_gif_src = 1;
    public static final int gif_view_on_click_start_or_pause = 2;
    public static final int gif_view_starting_on_init = 3;

    public static final int[] gif_view = {
            2130968771,
            2130968829,
            2130968983,
            2130969050
    };
}
