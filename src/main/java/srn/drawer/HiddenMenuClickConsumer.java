package srn.drawer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies between the menu and the content: while the menu is closed it takes the touches the
 * content lets through, so the hidden menu gets none; while it is open it lets them reach the menu.
 */
public class HiddenMenuClickConsumer extends View {

    public RootLayout menuHost;

    public HiddenMenuClickConsumer(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return menuHost.isMenuHidden();
    }

    public void setMenuHost(RootLayout menuHost) {
        this.menuHost = menuHost;
    }
}
