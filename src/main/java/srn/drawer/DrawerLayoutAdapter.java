/*
 * Answers a drawer toggle's DrawerLayout calls from a RootLayout and ignores every gravity
 * argument. setAdaptee must run before any call, since each one reads adaptee.
 */
package srn.drawer;

import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Lets an ActionBarDrawerToggle drive the root layout as if it were a DrawerLayout.
 */
public class DrawerLayoutAdapter extends DrawerLayout {

    public RootLayout adaptee;

    public DrawerLayoutAdapter(Context context) {
        super(context);
    }

    @Override
    public void openDrawer(int gravity) {
        adaptee.open();
    }

    @Override
    public void closeDrawer(int gravity) {
        adaptee.close();
    }

    @Override
    public boolean isDrawerOpen(int drawerGravity) {
        return adaptee.isMenuOpened();
    }

    @Override
    public boolean isDrawerVisible(int drawerGravity) {
        // Any progress above zero counts as visible, so a half-dragged menu is visible but not
        // open.
        return !adaptee.isMenuHidden();
    }

    @Override
    public int getDrawerLockMode(int edgeGravity) {
        if (!adaptee.menuLocked) {
            return DrawerLayout.LOCK_MODE_UNLOCKED;
        }
        // Locked while hidden reports locked closed; locked anywhere else, including partly open,
        // reports locked open.
        return adaptee.isMenuHidden() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_LOCKED_OPEN;
    }

    public void setAdaptee(RootLayout adaptee) {
        this.adaptee = adaptee;
    }
}
