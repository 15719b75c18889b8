/*
 * Combines root transformations into one DrawerItem: transform hands the same progress and view to
 * each one in list order, so an empty list leaves the view unchanged.
 */
package lib.srn.drawer.item;

import android.view.View;

import java.util.List;

/**
 * Applies each of its transformations in turn.
 */
public class CompositeTransformation implements DrawerItem {

    public List<DrawerItem> transformations;

    public CompositeTransformation(List<DrawerItem> transformations) {
        this.transformations = transformations;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        for (DrawerItem transformation : transformations) {
            transformation.transform(dragProgress, rootView);
        }
    }
}
