/*
 * Holds drawer settings for one Activity in public mutable fields that callers read and set
 * directly. The constructor fills defaults: empty transformation and listener lists, left gravity,
 * a 180 dp menu width in pixels, and content that stays clickable while the menu is open; opened
 * and menuLocked start false.
 */
package srn.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import lib.srn.drawer.item.DrawerItem;
import lib.srn.drawer.listener.CloseListener;
import lib.srn.drawer.listener.OpenListener;

import java.util.ArrayList;
import java.util.List;

public class DrawerController {

    public Toolbar toolbar;
    public View menuView;
    public Bundle savedState;
    public boolean opened;
    public List<DrawerItem> transformations;
    public Gravity gravity;
    public int menuWidth;
    public int menuLayoutRes;
    public boolean contentClickableWhenMenuOpened;
    public boolean menuLocked;
    public List<OpenListener> openListeners;
    public List<CloseListener> closeListeners;
    public Activity activity;
    public ViewGroup contentView;

    public DrawerController(Activity activity) {
        this.activity = activity;

        transformations = new ArrayList<>();

        openListeners = new ArrayList<>();
        closeListeners = new ArrayList<>();

        gravity = Gravity.LEFT;
        // Reads the activity's display metrics during construction, so activity must be non-null
        // and its resources available here.
        menuWidth = dpToPx(180);

        contentClickableWhenMenuOpened = true;
    }

    public final int dpToPx(int dp) {
        // Multiplies by screen density and rounds to the nearest pixel: 180 dp at density 2.625
        // gives 472.5, which rounds to 473.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
