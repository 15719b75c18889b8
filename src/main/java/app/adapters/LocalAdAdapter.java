/*
 * Shows a list of AdItem entries in a RecyclerView, one inflated row per entry, with the app name
 * as scrolling marquee text and the icon fetched from its URL by Glide. The adapter keeps the
 * caller's list itself, so the count and the bound data follow that list. Every bind also writes
 * the bound entry to a static field shared by all instances.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AdItem;

import com.bumptech.glide.RequestBuilder;

import com.daltenix.magic.vidmakerr.R;

import java.util.List;

public class LocalAdAdapter extends RecyclerView.Adapter {
    /**
     * Overwritten on every bind, so it holds whichever entry was bound last, not necessarily one
     * that is on screen or that the user picked.
     */
    public static AdItem currentItem;
    public Context context;
    public List<AdItem> items;

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;

        public AdViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.ivf_ad_icon);
            this.nameText = view.findViewById(R.id.ivf_ad_name);
            // Marquee scrolling runs only while the TextView is selected and single-line, so these
            // three settings work together.
            this.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.nameText.setSelected(true);
            this.nameText.setSingleLine(true);
        }
    }

    public LocalAdAdapter(Context context, List<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.it_ivf_ads_local, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdViewHolder adViewHolder = (AdViewHolder) holder;
        currentItem = this.items.get(position);
        adViewHolder.nameText.setText(currentItem.appName);
        RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(this.context).load(currentItem.iconUrl);
        // Asks Glide for a preview at 0.2 of the target size to show while the full icon loads.
        requestBuilder.thumbnail(0.2f);
        requestBuilder.into(adViewHolder.icon);
    }
}
