/*
 * Drives ItemTouchHelper for the image list: long-press drags in four directions on a grid, or
 * vertical drags plus horizontal swipes otherwise. Accepted moves go to SwapImageAdapter.move, and
 * when a gesture ends the adapter is refreshed whole if its swapped flag is set. The adapter is
 * stored as AdapterHandle but cast to SwapImageAdapter, so only that type can be passed. onSwiped
 * does nothing, so a finished swipe keeps the item in the data.
 */
package app.ui.events;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SwapImageAdapter;

public class SwipeCallback extends ItemTouchHelper.Callback {

    public final AdapterHandle adapter;

    public SwipeCallback(AdapterHandle adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        // drag bits in the drag state byte, swipe bits in the swipe state byte, both in the idle byte
        final int flags = dragFlags << 16 | ((swipeFlags | dragFlags) << 0 | swipeFlags << 8);

        return flags;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Rows of different view types never trade places.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        ((SwapImageAdapter) adapter).move(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades linearly with distance: a dX of -270 on a 1080 px row gives 0.75, reaching 0
            // at full width.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the opacity lowered while swiping, so the recycled row does not stay faded.
        viewHolder.itemView.setAlpha(1.0f);

        SwapImageAdapter imageAdapter = (SwapImageAdapter) adapter;
        if (imageAdapter.swapped)
            imageAdapter.notifyDataSetChanged();


        if (viewHolder instanceof SwipeableHolder) {
            SwapImageAdapter.ImageViewHolder holder = (SwapImageAdapter.ImageViewHolder) viewHolder;

        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A drag or swipe starting on a SwipeableHolder calls its recycle first; the cast requires
        // such holders to be ImageViewHolders.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof SwipeableHolder) {
            ((SwapImageAdapter.ImageViewHolder) viewHolder).recycle();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
