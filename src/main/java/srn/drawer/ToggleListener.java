/*
 * Adapts the drawer library's open and close callbacks to a DrawerLayout.DrawerListener. A toggle
 * driven by a custom root layout then gets the same slide, opened, closed and state events a
 * DrawerLayout would send. Each callback is passed on at once, together with the stored drawer
 * view.
 */
package srn.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import lib.srn.drawer.listener.CloseListener;
import lib.srn.drawer.listener.OpenListener;

/**
 * Passes the root layout's drag progress and drag state on to a drawer toggle.
 */
public class ToggleListener implements OpenListener, CloseListener {

    public DrawerLayout.DrawerListener toggle;
    public View drawer;

    public ToggleListener(DrawerLayout.DrawerListener toggle, View drawer) {
        this.toggle = toggle;
        this.drawer = drawer;
    }

    @Override
    public void onDrag(float progress) {
        toggle.onDrawerSlide(drawer, progress);
    }

    @Override
    public void onDragStart() {
        toggle.onDrawerStateChanged(DrawerLayout.STATE_DRAGGING);
    }

    @Override
    public void onDragEnd(boolean isMenuOpened) {
        if (isMenuOpened) {
            toggle.onDrawerOpened(drawer);
        } else {
            toggle.onDrawerClosed(drawer);
        }
        // Idle is reported after the final opened or closed event, which ends the dragging state
        // that onDragStart sent.
        toggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
    }
}
