/*
 * Shows a reorderable strip of image files, one numbered thumbnail per path, and passes taps and
 * long presses to the caller. A tap goes through SwapClickListener to PositionListener with the
 * bound position. A long press goes through SwapLongClickListener to the HolderAction callback
 * with the view holder. move reorders the shared path list in place, notifies the RecyclerView,
 * and records in swapped whether the last call changed the order.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.events.AdapterHandle;
import app.ui.events.HolderAction;
import app.ui.events.SwipeableHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.daltenix.magic.vidmakerr.R;

import java.io.File;
import java.util.ArrayList;

public class SwapImageAdapter extends RecyclerView.Adapter implements AdapterHandle {
    /**
     * Set by each move call: true when that move changed the order, false when from and to were
     * equal.
     */
    public Boolean swapped = false;
    public Activity activity;
    public final HolderAction callback;
    public PositionListener positionListener;
    /**
     * The caller's list, reordered in place by move, so the caller sees the new order.
     */
    public ArrayList<String> paths;

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements SwipeableHolder {
        public ImageView thumbnail;
        public TextView countText;

        public ImageViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.ivf_swap_thumb_img);
            this.countText = view.findViewById(R.id.ivf_swap_txt_num_imgs);
        }

        @Override
        public void recycle() {
        }
    }

    public interface PositionListener {
        void onItemSelected(int position);
    }

    public SwapImageAdapter(Activity activity, HolderAction holderAction, ArrayList<String> paths, PositionListener positionListener) {
        this.callback = holderAction;
        this.paths = paths;
        this.activity = activity;
        this.positionListener = positionListener;
    }

    /**
     * Moves the path at fromPosition to toPosition and shifts the ones in between by one. Returns
     * true even when nothing moved.
     */
    public boolean move(int fromPosition, int toPosition) {
        Boolean moved;
        if (fromPosition == toPosition) {
            moved = false;
        } else {
            String path = this.paths.get(fromPosition);
            // Moving toward the front inserts first, which pushes the original one place on, hence
            // the removal at fromPosition + 1. Example [a,b,c,d] from 3 to 1: the add gives
            // [a,d,b,c,d], removing index 4 gives [a,d,b,c].
            if (fromPosition > toPosition) {
                this.paths.add(toPosition, path);
                this.paths.remove(fromPosition + 1);
            } else {
                // Moving toward the back inserts after the target before removing, because the
                // removal shifts later items back by one. Example [a,b,c,d] from 0 to 2: the add
                // gives [a,b,c,a,d], removing index 0 gives [b,c,a,d].
                this.paths.add(toPosition + 1, path);
                this.paths.remove(fromPosition);
            }
            notifyItemMoved(fromPosition, toPosition);
            moved = true;
        }
        this.swapped = moved;
        return true;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adpt_ivf_swap_img, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Both Glide caches are skipped, so the image is read from the file on every bind and a
        // file rewritten at the same path shows its new content.
        Glide.with(this.activity).load(new File(this.paths.get(position))).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageViewHolder.thumbnail);
        // The label is the 1-based position, so after a move the rebound rows show their new
        // numbers.
        imageViewHolder.countText.setText("" + (position + 1));
        imageViewHolder.thumbnail.setOnLongClickListener(new SwapLongClickListener(this, imageViewHolder));
        // New listeners are made on every bind, so the captured position matches the latest bind
        // of this row.
        imageViewHolder.thumbnail.setOnClickListener(new SwapClickListener(this, position));
    }
}
