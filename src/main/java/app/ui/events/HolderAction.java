/*
 * Callback that performs one action on a RecyclerView view holder.
 */
package app.ui.events;

import androidx.recyclerview.widget.RecyclerView;

public interface HolderAction {
    void apply(RecyclerView.ViewHolder holder);
}
