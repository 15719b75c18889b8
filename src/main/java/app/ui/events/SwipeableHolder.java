/*
 * One-method interface; SwipeCallback calls recycle when a drag or swipe starts on a holder of
 * this type.
 */
package app.ui.events;

public interface SwipeableHolder {
    void recycle();
}
