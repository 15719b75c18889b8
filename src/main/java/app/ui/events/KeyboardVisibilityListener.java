/*
 * Reports whether the soft keyboard is open by comparing the root view's height with the window's
 * visible frame on each global layout pass, calling the callback only when the result changes.
 * attach keeps one listener per callback in the static map, first unhooking any earlier one for
 * the same callback, and each listener removes itself and its map entry when the content view
 * leaves the window.
 */
package app.ui.events;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Compared against a dp value, so it acts as 200 dp: at density 3 the hidden height must
     * exceed 600 px.
     */
    private static final int MIN_KEYBOARD_HEIGHT_PX = 200;
    public KeyboardCallback callback;
    public View contentView;
    public float density;
    /**
     * Null before the first layout pass, so the first measurement is always reported.
     */
    public Boolean lastState = null;
    public static HashMap<KeyboardCallback, KeyboardVisibilityListener> instances = new HashMap<>();

    public static void attach(Activity activity, KeyboardCallback callback) {
        if (instances.containsKey(callback)) {
            KeyboardVisibilityListener listener = instances.get(callback);
            listener.callback = null;
            listener.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            instances.remove(callback);
        }

        instances.put(callback, new KeyboardVisibilityListener(activity, callback));
    }

    public KeyboardVisibilityListener(Activity activity, KeyboardCallback callback) {
        this.callback = callback;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame's first child; the content view must be set before attach, or this is
        // null.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The views leave the window when the activity is destroyed: the listener and its callback
        // go with them, so neither keeps the activity.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(KeyboardVisibilityListener.this);
                instances.remove(KeyboardVisibilityListener.this.callback);
                KeyboardVisibilityListener.this.callback = null;
            }
        });

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        density = metrics.density;
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        // For example, a root of 2400 px and a visible frame from 80 to 1400 hide 1080 px, about
        // 393 dp at density 2.75, so the keyboard counts as shown.
        int heightDiff = contentView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
        float dp = heightDiff / density;
        boolean isShown = dp > MIN_KEYBOARD_HEIGHT_PX;

        if (callback != null) {
            if (lastState == null || isShown != lastState) {
                lastState = isShown;
                callback.onVisibilityChanged(isShown);
            }
        }

    }

    public interface KeyboardCallback {
        void onVisibilityChanged(boolean isOpen);
    }
}
