package lib.srn.drawer.item;

import android.view.View;

/**
 * Root transformation: changes the content (root) view as the menu opens.
 */
public interface DrawerItem {

    /**
     * @param dragProgress 0 when the menu is closed, 1 when it is fully opened
     * @param rootView     the content view to transform
     */
    void transform(float dragProgress, View rootView);
}
