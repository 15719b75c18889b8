package app.adapters;

import android.view.View;

/**
 * Hands the long-pressed row's view holder to the adapter's HolderAction callback. Returning true
 * consumes the long press, so no click follows it.
 */
public class SwapLongClickListener implements View.OnLongClickListener {
    public final SwapImageAdapter adapter;
    public final SwapImageAdapter.ImageViewHolder holder;

    public SwapLongClickListener(SwapImageAdapter adapter, SwapImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        this.adapter.callback.apply(this.holder);
        return true;
    }
}
