package lib.srn.drawer.listener;

/**
 * Told the drag progress each time the content moves.
 */
public interface OpenListener {

    /**
     * @param progress 0 when the menu is closed, 1 when it is fully opened
     */
    void onDrag(float progress);
}
