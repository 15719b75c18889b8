package app.ui.events;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SwapImageAdapter;

import b.s.d.j;

public class SwipeCallback extends j.d_2 {

    public final AdapterHandle adapter;

    public SwipeCallback(AdapterHandle adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        int dragsFlags;
        int swipeFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // up | down | left | right
            dragsFlags = 15;
            swipeFlags = 0;
        } else {
            // up | down
            dragsFlags = 3;
            // start | end
            swipeFlags = 48;
        }

        // drag bits in the drag state byte, swipe bits in the swipe state byte, both in the idle byte
        final int flags = dragsFlags << 16 | ((swipeFlags | dragsFlags) << 0 | swipeFlags << 8);

        return flags;
    }

    @Override
    public boolean a(RecyclerView recyclerView, RecyclerView.c0 source, RecyclerView.c0 target) {

        if (source.g != target.g) {
            return false;
        }

        ((SwapImageAdapter) adapter).onItemMoved(source.j(), target.j());

        return true;
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView, RecyclerView.c0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // 1 = swipe action state
        if (actionState == 1) {
            float alpha = 1 - Math.abs(dX) / viewHolder.b_4.getWidth();
            viewHolder.b_4.setAlpha(alpha);
            viewHolder.b_4.setTranslationX(dX);
        } else {
            super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        super.a(recyclerView, viewHolder);

        viewHolder.b_4.setAlpha(1.0f);

        SwapImageAdapter imageAdapter = (SwapImageAdapter) adapter;
        if (imageAdapter.swapped)
            imageAdapter.swapListener.onSwapCompleted();


        if (viewHolder instanceof SwipeableHolder) {
            SwapImageAdapter.ImageViewHolder holder = (SwapImageAdapter.ImageViewHolder) viewHolder;

        }
    }

    @Override
    public void a(RecyclerView.c0 viewHolder, int actionState) {
        // 0 = idle action state
        if (actionState != 0 && viewHolder instanceof SwipeableHolder) {
            ((SwapImageAdapter.ImageViewHolder) viewHolder).recycle();
        }
        super.a(viewHolder, actionState);
    }
}
