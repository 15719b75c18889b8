package lib.srn.drawer.item;

import android.os.Build;
import android.view.View;

/**
 * Raises the content from no elevation to the given elevation (in pixels) as the menu opens.
 */
public class ElevationTransformation implements DrawerItem {

    public float elevation;

    public ElevationTransformation(float elevation) {
        this.elevation = elevation;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setElevation(elevation * dragProgress);
        }
    }
}
