// Stand-in for the controls of ExoMedia's VideoView as this app's copy had them (not served
// here): a view built in code and laid over the video. The title shows at the top; the controls
// bar at the bottom shows the view and share counts and the favourite button, which stores the
// template shown (the VideoData the app hands over) in the favourites table when tapped.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.store.db.favourite.FavouriteDbHelper;
import app.player.VideoData;

public class VideoControls extends FrameLayout {

    private final TextView tv_videotitle;
    private final LinearLayout control_layout;
    private final TextView tv_view;
    private final TextView tv_share;
    private final TextView iv_favorite;
    private VideoData videoData;
    private String videoDBpath;
    private String videoPath;

    public VideoControls(Context context) {
        super(context);
        tv_videotitle = newText(context, 16);
        addView(tv_videotitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        control_layout = new LinearLayout(context);
        control_layout.setOrientation(LinearLayout.HORIZONTAL);
        control_layout.setGravity(Gravity.CENTER_VERTICAL);
        control_layout.setBackgroundColor(0x80000000);
        tv_view = newText(context, 14);
        tv_share = newText(context, 14);
        iv_favorite = newText(context, 14);
        iv_favorite.setText("Favourite");
        iv_favorite.setContentDescription("Favourite");
        control_layout.addView(tv_view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        control_layout.addView(tv_share, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        control_layout.addView(iv_favorite, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(control_layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        iv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoData == null) {
                    return;
                }
                FavouriteDbHelper dbHelper = new FavouriteDbHelper(getContext());
                dbHelper.insertFavourite(videoData);
                dbHelper.close();
            }
        });
    }

    private static TextView newText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(sizeSp);
        textView.setShadowLayer(2, 1, 1, Color.BLACK);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    public void setTv_videotitle(String title) {
        tv_videotitle.setText(title);
    }

    public void setTv_view(String views) {
        tv_view.setText(views);
    }

    public void setTv_share(String shares) {
        tv_share.setText(shares);
    }

    public void setVideoData(VideoData videoData) {
        this.videoData = videoData;
    }

    public void setVideoDBpath(String videoDBpath) {
        this.videoDBpath = videoDBpath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setIv_favoriteVisiblity(int visibility) {
        iv_favorite.setVisibility(visibility);
    }

    public void setControl_layoutHeight(int height) {
        control_layout.getLayoutParams().height = height;
        control_layout.requestLayout();
    }
}
