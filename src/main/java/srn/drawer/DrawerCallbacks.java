package srn.drawer;

/**
 * Lets callers open or close the drawer without holding the controller.
 */
public interface DrawerCallbacks {

    /**
     * Close the drawer.
     */
    void close();

    /**
     * Open the drawer.
     */
    void open();
}
