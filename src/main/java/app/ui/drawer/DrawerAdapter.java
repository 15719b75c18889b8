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

import c.c.a.c_2;
import c.c.a.j;
import c.c.a.k;
import c.c.a.s.f_2;

import com.daltenix.magic.vidmakerr.R;

public class DrawerAdapter extends RecyclerView.f_2 {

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
    public RecyclerView.c0 b(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawe_ivf_items, parent, false);
        DrawerViewHolder holder = new DrawerViewHolder(v);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void b(RecyclerView.c0 viewHolder, int position) {
        DrawerViewHolder holder = (DrawerViewHolder) viewHolder;
        holder.label.setText(titles[position]);
        k requestManager = c_2.d(context);
        Drawable drawable = drawables[position];
        j requestBuilder = requestManager.c();
        requestBuilder.G = drawable;
        requestBuilder.M = true;
        requestBuilder.a(f_2.b(c.c.a.o.m.k.a)).a(holder.icon);
    }

    @Override
    public int a() {
        return titles.length;
    }

    public class DrawerViewHolder extends RecyclerView.c0 implements View.OnClickListener {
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
            DrawerAdapter adapter = this.adapter;
            int position = j();
            OnItemClickListener listener = adapter.listener;
            if (listener != null) listener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
