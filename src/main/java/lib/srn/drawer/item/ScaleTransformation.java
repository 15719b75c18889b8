package lib.srn.drawer.item;

import android.view.View;

/**
 * Scales the content from its full size down to endScale as the menu opens.
 */
public class ScaleTransformation implements DrawerItem {

    public float endScale;

    public ScaleTransformation(float endScale) {
        this.endScale = endScale;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        float scale = 1F + (endScale - 1F) * dragProgress;
        rootView.setScaleX(scale);
        rootView.setScaleY(scale);
    }
}
