package lib.srn.drawer.listener;

/**
 * Told when the content starts moving and when it comes to rest.
 */
public interface CloseListener {

    void onDragStart();

    /**
     * @param isMenuOpened whether the menu is open where the content came to rest
     */
    void onDragEnd(boolean isMenuOpened);
}
