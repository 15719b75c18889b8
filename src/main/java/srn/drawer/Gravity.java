package srn.drawer;

/**
 * The side the menu is on; the content slides away from it.
 */
public enum Gravity {
    LEFT,
    RIGHT
}
