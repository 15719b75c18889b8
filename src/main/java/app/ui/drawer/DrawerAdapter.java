/*
 * Fills a RecyclerView with drawer rows, each pairing a title with the icon drawable at the same
 * index. Created holders keep a reference to this adapter, binding sets the label and loads the
 * drawable through Glide, and a tap on a row's layout sends the holder's position to the listener
 * field, which callers assign after construction.
 */
package app.ui.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.daltenix.magic.vidmakerr.R;

public class DrawerAdapter extends RecyclerView.Adapter {

    /**
     * Must hold at least as many entries as titles, because the item count comes from titles while
     * binding indexes both arrays by position.
     */
    public Drawable[] drawables;
    public String[] titles;
    public Context context;
    public OnItemClickListener listener;

    public DrawerAdapter(Context context, Drawable[] drawables, String[] titles) {
        this.context = context;
        this.drawables = drawables;
        this.titles = titles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawe_ivf_items, parent, false);
        DrawerViewHolder holder = new DrawerViewHolder(v);
        // The holder reads the listener from the adapter on each tap, so a listener assigned later
        // still applies.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DrawerViewHolder holder = (DrawerViewHolder) viewHolder;
        holder.label.setText(titles[position]);
        RequestManager requestManager = Glide.with(context);
        Drawable drawable = drawables[position];
        RequestBuilder<Drawable> requestBuilder = requestManager.load(drawable);
        // DiskCacheStrategy.NONE keeps this drawable out of Glide's disk cache; memory caching
        // still applies.
        requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class DrawerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView label;
        public LinearLayout layout;
        public DrawerAdapter adapter;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivf_drawe_img);
            label = itemView.findViewById(R.id.ivf_drawe_txt);
            layout = itemView.findViewById(R.id.lin_drawer);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Returns RecyclerView.NO_POSITION, which is -1, while the row is being removed or
            // awaiting layout; that value is passed on unchanged.
            int position = getAdapterPosition();
            OnItemClickListener listener = adapter.listener;
            // With no listener assigned, taps are ignored.
            if (listener != null) listener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
