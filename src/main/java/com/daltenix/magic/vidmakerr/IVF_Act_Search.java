/*
 * Runs a search screen that fetches video templates from a remote search endpoint and lets the
 * user preview, download, use or share each one. onCreate wires the views and calls searchVideos,
 * whose callback stores the returned VideoPage in searchResponse and attaches VideoAdapter, which
 * builds every row from searchResponse.videos. Tapping a row reports a view and opens the player
 * through playVideo, which records currentVideo for actionButton; that button either opens
 * IVF_Act_Gallery or starts PlaybackDownloadTask. The three AsyncTask subclasses stream a file
 * from the same base URL into a local path, and the existence of that local file is the only
 * marker of "downloaded" that rows, the player and the tasks check. Chosen template data reaches
 * the gallery screen through static fields on VidMakerApp, and a native ad is preloaded at start
 * and shown once a player download begins.
 */
package com.daltenix.magic.vidmakerr;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import app.db.TemplateDbHelper;
import app.main.SearchNoopListener;
import app.main.SearchPreparedListener;
import app.main.VidMakerApp;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.video.VideoItem;
import app.network.video.VideoPage;
import app.player.VideoData;
import app.ui.events.KeyboardVisibilityListener;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.whygraphics.gifview.gif.GIFView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IVF_Act_Search extends AppCompatActivity{

    public VideoView videoView;
    public EditText searchEditText;
    public ImageView backButton,clearSearchButton;

    public RelativeLayout loadingView;

    public TextView notFoundText,actionButton;
    /**
     * pageNumber is reset to "1" before each search and then holds the page's nextPage value;
     * categoryId comes from the launching intent and is sent as the "tag" parameter of every
     * search.
     */
    public String pageNumber,categoryId;
    /**
     * Starts true so the first fill of the list does not animate; typing and editor actions set it
     * true, the keyboard listener sets it to the keyboard's visibility, rows animate only while it
     * is false, and a row tap hides the keyboard only while it is true.
     */
    public boolean textEdited = true;
    public NativeAdLayout nativeAdLayout;
    public NativeAd nativeAd;

    public VideoAdapter adapter;
    /**
     * Null until the first successful search; VideoAdapter.getCount reads it directly, so the
     * adapter is only attached to the list inside the search callback after this is assigned.
     */
    public VideoPage searchResponse;
    /**
     * Cleared and refilled from each search response; the adapter reads searchResponse.videos, not
     * this list.
     */
    public ArrayList<VideoItem> videos = new ArrayList<>();

    /**
     * Set by playVideo to the item shown in the player; actionButton does nothing while it is
     * still null.
     */
    public VideoItem currentVideo;


    public RelativeLayout videoContainer;
    public ImageView closeVideoButton;

    public GIFView loadingGif,downloadGif;




    /**
     * Progress views for the download started from the player's action button, driven by
     * PlaybackDownloadTask; row downloads use the row's own progress views instead.
     */
    public TextView downloadProgressText;
    public ProgressBar downloadProgressBar;
    public RelativeLayout downloadProgressLayout;


    /**
     * Downloads the template file for the video open in the player, started from actionButton with
     * the remote path, the target file in the overlay folder and the item whose details are stored
     * once the file exists.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaybackDownloadTask extends AsyncTask<String, String, String> {

        public String remotePath;
        public String localPath;
        public VideoItem videoItem;

        public PlaybackDownloadTask(String remotePath, String localPath, VideoItem videoItem) {
            this.localPath = localPath;
            this.remotePath = remotePath;
            this.videoItem = videoItem;

        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... f_url) {

            try {
                // The remote path is appended to the fixed base URL that thumbnails, playback and
                // the other two download tasks also use.
                URL url = new URL("http://media-api.example/"+remotePath);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The server-reported length is the denominator for the percentage below.
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                OutputStream output = new FileOutputStream(localPath);

                // Reads in 1 KB chunks and publishes one progress value per chunk.
                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 is computed without int overflow; for
                    // example 51200 bytes of 204800 gives 5120000 / 204800 = 25, published as
                    // "25".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A failed download leaves no partial file that would pass for the template.
                new File(localPath).delete();
            }
            // The return value is always null; onPostExecute tells success from failure by whether
            // the local file exists.
            return null;
        }

        /**
         * Runs on the UI thread and turns the published string back into an int for both the text
         * and the bar; a value that fails to parse is only logged.
         */
        public void onProgressUpdate(String... progress) {

            try {
                downloadProgressText.setText(Integer.parseInt(progress[0])+"%");
                downloadProgressBar.setProgress(Integer.parseInt(progress[0]));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String file_url) {
            // The catch in doInBackground deletes the file, so a missing file means the download
            // failed and the button comes back for a retry.
            if (!new File(localPath).exists()) {
                // The download failed: the button offers it again.
                downloadProgressLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                return;
            }

            // Stores the template in the app-wide static fields; each count is parsed with
            // Integer.valueOf, so a non-numeric value from the API throws here on the UI thread
            // before the label and layouts are updated.
            VidMakerApp.outputPath = localPath;
            VidMakerApp.videoSeconds = Integer.valueOf(videoItem.vidSecond);
            VidMakerApp.videoTitle = videoItem.title;
            VidMakerApp.viewCount = Integer.valueOf(videoItem.viewCount);
            VidMakerApp.downloadCount = Integer.valueOf(videoItem.downloadCount);
            VidMakerApp.videoDateTime = videoItem.dateTime;



            // After this label change, the next tap on the button finds the file present and goes
            // to the gallery branch.
            actionButton.setText("Use now");
            downloadProgressLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            // Makes every visible row re-check the overlay folder, so the matching row also
            // switches to "Use now".
            adapter.notifyDataSetChanged();

            // save the downloaded template
            TemplateDbHelper helper = new TemplateDbHelper(IVF_Act_Search.this);
            // The helper opens the database for this one insert, and the database is closed right
            // after it.
            helper.openDatabase();
            helper.insertTemplate(
                    videoItem.title,
                    videoItem.blackScreenVideo,
                    videoItem.originalVideo,
                    videoItem.thumbImage,
                    Integer.valueOf(videoItem.countImage),
                    Integer.valueOf(videoItem.sizeOVideo),
                    Integer.valueOf(videoItem.vidSecond),
                    videoItem.ovImage);
            helper.database.close();
            // The favorite icon appears now that the template is local, matching the rule
            // playVideo applies through its available flag.
            if(videoView.getVideoControls()!=null)
                Objects.requireNonNull(videoView.getVideoControls()).setIv_favoriteVisiblity(View.VISIBLE);

        }

    }


    @Override
    public void onBackPressed() {

        // While the player is open, Back closes it with the same steps as closeVideoButton instead
        // of leaving the screen.
        if(videoContainer.getVisibility()==View.VISIBLE){
            videoView.pause();
            videoView.stopPlayback();
            exitFullscreen();
            videoContainer.setVisibility(View.GONE);
        }
        else{
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ivf_search_act);


        loadingView = findViewById(R.id.ivf_loading_view_ser);
        notFoundText = findViewById(R.id.ivf_ser_txt_nt_found);
        // searchVideos sets this to "1" again before each request.
        pageNumber = "1";

        categoryId = getIntent().getStringExtra("category_Id");
        searchEditText = findViewById(R.id.ivf_ser_edt_search);
        backButton = findViewById(R.id.ivf_img_back);
        clearSearchButton =findViewById(R.id.ivf_ser_close_video_view);
        videoList =findViewById(R.id.ivf_ser_list_data);

        videoContainer =  findViewById(R.id.ivf_ser_rel_video_view);
        actionButton = findViewById(R.id.ivf_txt_creat_don_up);
        closeVideoButton = findViewById(R.id.ivf_ser_clos_video_view);

        RelativeLayout downloadCreateLayout = findViewById(R.id.ivf_ser_rel_download_create);
        videoView = findViewById(R.id.ivf_ser_video_player);
        videoView.setRepeatMode(1);


        loadingGif = findViewById(R.id.ivf_ser_gif_loadinng);
        // Both GIFs are loaded from named assets when the screen starts.
        loadingGif.setGifResource("asset:gif_load");

        downloadGif = findViewById(R.id.ivf_Ser_vide_down_gif);
        downloadGif.setGifResource(
                "asset:gif_down");

        //progress view
        downloadProgressText = findViewById(R.id.ivf_ser_video_down_prog);
        downloadProgressBar = findViewById(R.id.ivf_ser_prog_downloading);
        downloadProgressLayout = findViewById(R.id.ivf_rel_video_down_prog);
        nativeAdLayout = findViewById(R.id.ivf_ser_native_ad_layout);


        // Pre-fills the box with the text passed by the caller and puts the cursor at its end.
        searchEditText.setText(getIntent().getStringExtra("searchText"));
        searchEditText.setSelection(searchEditText.getText().toString().length());
        // The adapter has to exist before searchVideos is called, because the response callback
        // attaches it to the list.
        adapter = new VideoAdapter();
        // The first query runs straight away with the pre-filled text and the category from the
        // intent.
        searchVideos();


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text, including the clear done by the back and clear buttons,
                // stops row animations.
                textEdited = true;

            }
            @Override public void afterTextChanged(Editable s) {}
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                textEdited = true;
                // Only the search action starts a new query; errors thrown while starting it are
                // only logged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    try {

                        searchVideos();


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                // Returning true consumes every editor action, including those other than search.
                return true;
            }
        });

        

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                finish();

            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and then searching sends an empty search_key while keeping the category
                // tag.
                searchEditText.setText("");
                searchVideos();

            }
        });

        closeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when the player is visible; pause and stopPlayback run before the flag
                // is cleared and the container is hidden.
                if(videoContainer.getVisibility()==View.VISIBLE)
                {
                    videoView.pause();
                    videoView.stopPlayback();
                    exitFullscreen();
                    videoContainer.setVisibility(View.GONE);



                }


            }
        });


        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a row has been opened in the player.
                if(currentVideo!=null)
                {

                    // The local name is the last segment of the remote path; for example
                    // "uploads/a.mp4" becomes overlayFolder/a.mp4, the same file the rows and
                    // PlaybackDownloadTask check.
                    File file = new File(currentVideo.blackScreenVideo);
                    File savePath = new File(VidMakerApp.overlayFolder);
                    // Creates the overlay folder when it is missing, so the download has a place
                    // to write.
                    if (!savePath.exists()){
                        savePath.mkdirs();
                        file.mkdir();
                    }

                    File newFile = new File(savePath,file.getName());
                    // An existing file means the template is already downloaded, so playback stops
                    // and the gallery opens with the template path and length in the statics.
                    if(newFile.exists())
                    {

                        videoView.pause();
                        videoView.stopPlayback();
                        VidMakerApp.outputPath = newFile.getAbsolutePath();
                        VidMakerApp.videoSeconds = Integer.valueOf(currentVideo.vidSecond);


                        try {

                            VidMakerApp.overlayImage = currentVideo.ovImage;

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }



                        Intent intent = new Intent(getApplicationContext(), IVF_Act_Gallery.class);
                        // The gallery gets the number of images as an intent extra and everything
                        // else through VidMakerApp statics.
                        intent.putExtra("ivf_pref_how_many", Integer.valueOf(currentVideo.countImage));
                        startActivity(intent);



                    }
                    else
                    {

                        // The stored count is a string: "41" is parsed, incremented and sent as
                        // "42", while the list keeps showing the old value.
                        int downloadCount = Integer.valueOf(currentVideo.downloadCount);
                        downloadCount = downloadCount +1;
                        sendDownloadUpdate(""+downloadCount, currentVideo.id);



                        // With showAd true, an ad that has already loaded is shown at once;
                        // otherwise a new request is made and shown when it loads.
                        loadNativeAd(getApplicationContext(), true);

                        // The button hides while the progress layout is shown;
                        // PlaybackDownloadTask.onPostExecute brings the button back on success or
                        // failure.
                        actionButton.setVisibility(View.GONE);

                        downloadProgressLayout.setVisibility(View.VISIBLE);

                        // Carries the current item so its details can be stored once the file
                        // exists.
                        new PlaybackDownloadTask(currentVideo.blackScreenVideo, newFile.getAbsolutePath(), currentVideo).execute();




                    }






                }
            }
        });


        KeyboardVisibilityListener.attach(this, new KeyboardVisibilityListener.KeyboardCallback() {
            @Override public void onVisibilityChanged(boolean visible) {


                // textEdited follows the keyboard, so rows animate only while it is hidden.
                textEdited = visible;
            }
        });


        //Native Ad
        loadNativeAd(getApplicationContext(), false);



    }



    /**
     * Records the item as currentVideo, fills the player's controls overlay when there is one,
     * then resets the player and points it at the remote original video. available decides whether
     * the favorite icon shows and whether the file name is handed to the controls. Every numeric
     * field is parsed with Integer.valueOf, so a non-numeric value throws before the player is
     * reset.
     */
    public final void playVideo(VideoItem videoItem, boolean available)  {

        currentVideo = videoItem;
        // Only the file name of the original video is used, as the database key passed to the
        // controls.
        File file = new File(videoItem.originalVideo);
        // Without controls the overlay details are skipped, but playback still starts below.
        if( videoView.getVideoControls()!=null) {
            Objects.requireNonNull(videoView.getVideoControls()).setTv_videotitle(String.valueOf(videoItem.title));
            Objects.requireNonNull(videoView.getVideoControls()).setTv_view(videoItem.viewCount);
            Objects.requireNonNull(videoView.getVideoControls()).setTv_share(videoItem.downloadCount);
            Objects.requireNonNull(videoView.getVideoControls()).setVideoData(new VideoData( Integer.valueOf(videoItem.id), videoItem.title,
                    videoItem.originalVideo, videoItem.blackScreenVideo,
                    Integer.valueOf(videoItem.downloadCount), Integer.valueOf(videoItem.viewCount),
                    videoItem.thumbImage, videoItem.songName,
                    videoItem.musicPartner, Integer.valueOf(videoItem.countImage),
                    videoItem.createdAt, Integer.valueOf(videoItem.sizeOVideo),
                    Integer.valueOf(videoItem.sizeBVideo), videoItem.dateTime,
                    Integer.valueOf(videoItem.vidSecond), videoItem.ovImage));

            Objects.requireNonNull(videoView.getVideoControls()).setVideoPath(videoItem.originalVideo);


            if (available) {// the favorite icon is shown only for already downloaded templates
                Objects.requireNonNull(videoView.getVideoControls()).setVideoDBpath(file.getName());
                Objects.requireNonNull(videoView.getVideoControls()).setIv_favoriteVisiblity(View.VISIBLE);

            } else Objects.requireNonNull(videoView.getVideoControls()).setIv_favoriteVisiblity(View.GONE);

        }

        // Clears the previous clip before the new listeners and URI are set.
        videoView.reset();

        videoView.setOnPreparedListener(new SearchPreparedListener(this));
        videoView.setOnCompletionListener(new SearchNoopListener(this));

        // Always streams the remote original video, even when the template file is already stored
        // locally.
        final String videoUrl = "http://media-api.example/"+videoItem.originalVideo;
        videoView.setVideoURI(Uri.parse(videoUrl));


    }

    /**
     * Only clears the fullscreen flag that a row tap sets when it opens the player.
     */
    public final void exitFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Builds list rows from searchResponse.videos; getItem and getItemId return null and 0, so the
     * code indexes searchResponse.videos directly.
     */
    public class VideoAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        /**
         * Holds the last position that animated, to pick the animation direction; it starts at -1
         * so the first animated row scales down.
         */
        public int selectedPosition =-1;

        public VideoAdapter() {
            inflater = LayoutInflater.from(IVF_Act_Search.this);
        }

        @Override
        public int getCount() {
            // Reads searchResponse without a null check; the adapter is only attached after a
            // successful search has set it.
            return searchResponse.videos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;

            // Row views are inflated once and reused, with their child views cached in a
            // ViewHolder kept as the view's tag.
            if (view == null) {
                view = inflater.inflate(R.layout.adpt_ivf_video, viewGroup, false);
                viewHolder = new ViewHolder();


                viewHolder.thumbnail = view.findViewById(R.id.ivf_img_adptr_vidthumb);
                viewHolder.titleText = view.findViewById(R.id.ivf_txt_adapt_videotitle);
                viewHolder.downloadButtonLayout = view.findViewById(R.id.ivf_rel_adapt_down_use);
                viewHolder.viewCountText = view.findViewById(R.id.ivf_txt_adapt_view_count);
                viewHolder.downloadCountText = view.findViewById(R.id.ivf_txt_adapt_video_download);
                viewHolder.actionText = view.findViewById(R.id.ivf_txt_adapt_vide_create);
                viewHolder.progressLayout = view.findViewById(R.id.ivf_rel_adapt_video_down_prog);
                viewHolder.progressBar = view.findViewById(R.id.ivf_adapt_down_prog);
                viewHolder.adCard = view.findViewById(R.id.ivf_adapt_card_ads);
                viewHolder.progressText = view.findViewById(R.id.ivf_txt_adapt_vid_down_progress);
                viewHolder.shareButton = view.findViewById(R.id.ivf_img_adapt_share_video);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();

            }

            // The ad card in the row layout is always hidden on this screen.
            viewHolder.adCard.setVisibility(View.GONE);
            if(!textEdited) {
                try {
                    view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            (position > selectedPosition) ? R.anim.ivf_anim_down_scale : R.anim.ivf_anim_up_scale));
                    selectedPosition = position;
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            final VideoItem video = searchResponse.videos.get(position);
            // The thumbnail path is appended to the same base URL as the other remote files.
            Glide.with(getApplicationContext()).load("http://media-api.example/"+video.thumbImage).into(viewHolder.thumbnail);

            // The label is decided when the row is bound, by the same file-name rule the action
            // button uses.
            final File file = new File(video.blackScreenVideo);
            File newFile = new File(VidMakerApp.overlayFolder, file.getName());
            if (newFile.exists()) {
                viewHolder.actionText.setText("Use now");
            } else {
                viewHolder.actionText.setText("Download");
            }

            viewHolder.titleText.setText(video.title);
            viewHolder.viewCountText.setText(video.viewCount);
            viewHolder.downloadCountText.setText(video.downloadCount);


            // Effectively final copy so the click listeners below can use this row's views.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.downloadButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    // newFile is checked again at click time, so a download that finished after
                    // binding takes the gallery path.
                    if(newFile.exists())
                    {

                        videoView.pause();
                        videoView.stopPlayback();
                        try {
                            VidMakerApp.overlayImage = video.ovImage;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(getApplicationContext(), IVF_Act_Gallery.class);
                        intent.putExtra("ivf_pref_how_many", Integer.valueOf(video.countImage));
                        startActivity(intent);



                    }
                    else
                    {
                        // Same count increment as the action button; the row text is not updated.
                        int downloadCount = Integer.valueOf(video.downloadCount);
                        downloadCount = downloadCount +1;
                        sendDownloadUpdate(""+downloadCount, video.id);

                        // The task drives this row's own button, progress views and label.
                        new DownloadVideoTask(video.blackScreenVideo, newFile.getAbsolutePath(),
                                Integer.valueOf(video.countImage),
                                Integer.valueOf(video.vidSecond),
                                finalViewHolder.downloadButtonLayout,

                                finalViewHolder.progressLayout,
                                finalViewHolder.progressBar,
                                finalViewHolder.progressText,
                                finalViewHolder.actionText
                             ).execute();

                    }



                }




            });

            // Sharing uses the original video, cached in the share folder: a cached copy is shared
            // at once, otherwise ShareDownloadTask fetches it first.
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    File shareVideo = new File(video.originalVideo);
                    File newFile = new File(VidMakerApp.shareVideoFolder, shareVideo.getName());
                    if(newFile.exists())
                    {

                        shareVideo(newFile);

                    }
                    else
                    {
                        new ShareDownloadTask(video.originalVideo,
                                newFile.getAbsolutePath(),

                                finalViewHolder.shareButton,
                                finalViewHolder.progressLayout,
                                finalViewHolder.progressBar,
                                finalViewHolder.progressText).execute();
                    }

                }
            });

            // A row tap hides the keyboard, reports a view and opens the player.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    //virtual Keyboard Close
                    if(textEdited)
                    {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (imm != null) {

                                    try {
                                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

                                                        }
                                                        catch (Exception e)
                                                                {
                                                                e.printStackTrace();
                                                                             }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //update view


                    int viewCount = Integer.valueOf(video.viewCount);

                    // The view count is bumped and sent on every tap, even when the player is
                    // already open.
                    viewCount= viewCount +1;

                    sendViewUpdate(""+viewCount, video.id);


                    // The player opens only when it is hidden; a tap while it is open only sends
                    // the view update.
                    if (videoContainer.getVisibility()== View.GONE) {
                        //open player
                        VidMakerApp.outputPath = video.blackScreenVideo;
                        VidMakerApp.videoSeconds = Integer.valueOf(video.vidSecond);



                        File file = new File(video.blackScreenVideo);
                        File checkFile = new File(VidMakerApp.overlayFolder, file.getName());


                        // The same file check sets the button label and the available flag that
                        // controls the favorite icon.
                        if(checkFile.exists())
                        {

                            actionButton.setText("Use now");

                            playVideo(video, true);

                        }
                        else
                        {

                            actionButton.setText("Download");
                            playVideo(video, false);
                        }


                        // Fullscreen is paired with exitFullscreen in Back and the close button.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        videoContainer.setVisibility(View.VISIBLE);

                    }




                }
            });






            return view;
        }

        /**
         * Caches the row's child views so getView looks them up only when it inflates a new row.
         */
        public class ViewHolder {
            public ImageView thumbnail,shareButton;
            public RelativeLayout downloadButtonLayout,progressLayout;
            public TextView titleText, viewCountText,downloadCountText,actionText,progressText;
            public ProgressBar progressBar;
            public CardView adCard;
        }

        /**
         * Downloads a template from a row, swapping that row's button for its progress views
         * during the download and writing to the overlay-folder path computed in getView.
         */
        @SuppressLint("StaticFieldLeak")
        public class DownloadVideoTask extends AsyncTask<String, String, String> {

            public String remotePath;
            public String localPath;

            public int videoSeconds;

            public RelativeLayout useLayout;
            public TextView actionText;
            public RelativeLayout progressLayout;
            public TextView progressText;
            public ProgressBar progressBar;

            public DownloadVideoTask(String remotePath, String localPath, int countImage, int videoSeconds, RelativeLayout useLayout,
                                     RelativeLayout progressLayout, ProgressBar progressBar, TextView progressText,
                                     TextView actionText) {
                this.localPath = localPath;
                this.remotePath = remotePath;
                this.videoSeconds = videoSeconds;
                this.useLayout = useLayout;
                this.progressLayout = progressLayout;
                this.progressBar = progressBar;
                this.progressText = progressText;
                this.actionText = actionText;

            }


            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The row's button is hidden before the download starts and is shown again in
                // onPostExecute.
                useLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public String doInBackground(String... f_url) {

                try {
                    URL url = new URL("http://media-api.example/"+remotePath);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    OutputStream output = new FileOutputStream(localPath);

                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Same percentage as in PlaybackDownloadTask: bytes so far times 100 over
                        // the reported length.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    // A failed download leaves no partial file that would pass for the video.
                    new File(localPath).delete();
                }
                return null;
            }

            public void onProgressUpdate(String... progress) {

                try {
                    progressBar.setProgress(Integer.parseInt(progress[0]));
                    progressText.setText(Integer.parseInt(progress[0])+"%");
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            /**
             * A missing file means doInBackground failed and deleted it, so the button comes back
             * with its label unchanged.
             */
            public void onPostExecute(String file_url) {
                if (!new File(localPath).exists()) {
                    // The download failed: the row offers it again.
                    progressLayout.setVisibility(View.GONE);
                    useLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // On success the path and length go into the statics read by the gallery flow.
                VidMakerApp.outputPath = localPath;
                VidMakerApp.videoSeconds = videoSeconds;

                progressLayout.setVisibility(View.GONE);
                useLayout.setVisibility(View.VISIBLE);
                // Resets the bar and text so the reused row views start from zero on the next
                // download.
                progressBar.setProgress(0);
                progressText.setText("0%");
                // Only this row's label changes; the list is not refreshed.
                actionText.setText("Use now");

            }
        }

        /**
         * Downloads the original video into the share folder and then opens the share sheet,
         * showing progress in place of the row's share icon.
         */
        @SuppressLint("StaticFieldLeak")
        public class ShareDownloadTask extends AsyncTask<String, String, String> {

            public String remotePath;
            public String localPath;

            public ImageView shareIcon;
            public RelativeLayout progressLayout;
            public TextView progressText;
            public ProgressBar progressBar;

            public ShareDownloadTask(String remotePath, String localPath, ImageView shareIcon,
                                     RelativeLayout progressLayout, ProgressBar progressBar, TextView progressText) {
                this.localPath = localPath;
                this.remotePath = remotePath;
                this.shareIcon = shareIcon;
                this.progressLayout = progressLayout;
                this.progressBar = progressBar;
                this.progressText = progressText;

            }


            @Override
            public void onPreExecute() {
                super.onPreExecute();
                shareIcon.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public String doInBackground(String... f_url) {

                try {
                    URL url = new URL("http://media-api.example/"+remotePath);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    OutputStream output = new FileOutputStream(localPath);

                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    // A failed download leaves no partial file that would pass for the video.
                    new File(localPath).delete();
                }
                return null;
            }

            public void onProgressUpdate(String... progress) {

                try {
                    progressBar.setProgress(Integer.parseInt(progress[0]));
                    progressText.setText(Integer.parseInt(progress[0])+"%");
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            public void onPostExecute(String file_url) {
                super.onPostExecute(file_url);

                // The share sheet opens only if the file exists, and the icon comes back in both
                // cases.
                if (new File(localPath).exists()) shareVideo(new File(localPath));



                progressLayout.setVisibility(View.GONE);
                shareIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    //share Video

    public void shareVideo(File file){


        // Below API 24 a plain file URI is shared; from 24 on, file URIs given to other apps are
        // rejected, so a content URI from FileProvider is used instead.
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion < Build.VERSION_CODES.N) //API 24
        {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                Uri videoURI = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else //API 24+
        {
            try {
                // The authority has to match a FileProvider the app declares, and the file has to
                // lie under one of its configured paths.
                Uri videoURI = FileProvider.getUriForFile(this,"com.daltenix.magic.vidmakerr.share", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.magic.vidmakerr");
                shareIntent.setType("video/*");
                // Without this grant, the receiving app could not read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }




    }



    /**
     * Reports a new download total for an item, keyed "down_id" and "down_dp"; the call is not
     * waited on, its response is ignored and a failure is only logged.
     */
    public void sendDownloadUpdate(String downloadCount, String downloadId)
    {

        Map<String, String> params = new HashMap<>();
        params.put("down_id", downloadId);
        params.put("down_dp", downloadCount);



        ApiService apiService = ApiClient.createRetrofit().create(ApiService.class);
        // Uses getVideoQuery with the update URL and parameters, and the VideoPage result is never
        // read.
        Call<VideoPage> call = apiService.getVideoQuery("http://media-api.example/update_download.php", params);
        call.enqueue(new Callback<VideoPage>() {
            @Override
            public void onResponse(Call<VideoPage> call, Response<VideoPage> response) {

            }
            @Override
            public void onFailure(Call<VideoPage> call, Throwable t) {

                t.printStackTrace();
            }
        });

    }



    /**
     * Reports a new view total keyed "view_id" and "view_cp", in the same way as
     * sendDownloadUpdate but through getVideos.
     */
    public void sendViewUpdate(String viewCount, String viewId)
    {

        Map<String, String> params = new HashMap<>();
        params.put("view_id", viewId);
        params.put("view_cp", viewCount);



        ApiService apiService = ApiClient.createRetrofit().create(ApiService.class);
        Call<VideoPage> call = apiService.getVideos("http://media-api.example/update_view.php", params);
        call.enqueue(new Callback<VideoPage>() {
            @Override
            public void onResponse(Call<VideoPage> call, Response<VideoPage> response) {

            }
            @Override
            public void onFailure(Call<VideoPage> call, Throwable t) {

                t.printStackTrace();
            }
        });



    }

    /**
     * Always asks for page 1 with the category tag and the current text. On success it replaces
     * searchResponse and the list contents, attaches the adapter, hides the loading view and
     * switches the not-found text; a null body changes nothing, and a failure is only logged, so
     * the loading view stays up.
     */
    public void searchVideos() {
        ApiService apiService = ApiClient.createRetrofit().create(ApiService.class);
        Map<String, String> params = new HashMap<>();

        pageNumber = "1";
        params.put("page", pageNumber);
        params.put("tag", categoryId);
        params.put("search_key", searchEditText.getText().toString());
        Call<VideoPage> call = apiService.getFilteredVideos("http://media-api.example/search.php", params);
        call.enqueue(new Callback<VideoPage>() {
            @Override
            public void onResponse(Call<VideoPage> call, Response<VideoPage> response) {

                // Retrofit gives a null body for an unsuccessful HTTP status, and that case is
                // skipped.
                VideoPage body = response.body();

                try {

                    if (body != null) {


                        searchResponse = body;

                        // Only the first page is requested here; the next page value is kept in
                        // pageNumber.
                        pageNumber = searchResponse.nextPage;
                        videos.clear();
                        videos.addAll(body.videos);




                        try {
                            // Setting the adapter on every success also performs the first attach
                            // that getCount depends on.
                            videoList.setAdapter(adapter);
                            loadingView.setVisibility(View.GONE);



                            // An empty result shows the not-found text; any other result hides it.
                            if(searchResponse.videos.size()==0){
                                notFoundText.setVisibility(View.VISIBLE);
                            }
                            else{
                                notFoundText.setVisibility(View.GONE);
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        adapter.notifyDataSetChanged();
                        // A toast appears after every successful response, including empty
                        // results.
                        Toast.makeText(IVF_Act_Search.this, "Succes", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    try {
                        e.printStackTrace();
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }


            }
            @Override
            public void onFailure(Call<VideoPage> call, Throwable t) {

                t.printStackTrace();
            }
        });





    }





    /**
     * Assigned in onCreate and used by searchVideos to attach the adapter.
     */
    public ListView videoList;

    //Native Ad


    public void loadNativeAd(final Context context, final boolean showAd){



        // An ad that has already loaded is reused; with showAd false nothing is shown, so the
        // start-up call only preloads, and later calls with true display it.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            if (showAd)
                showNativeAd(nativeAd);
        } else {
            // Replacing the field means a listener from an earlier request must compare identities
            // before showing anything.
            nativeAd = new NativeAd(context, VidMakerApp.fbNativeAdId);

            // Request an ad
            nativeAd.loadAd();

            // Set a listener to get notified on changes or when the user interact with the ad.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("native", adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("native", "load");
                    // The listener shows the ad only if its request asked for that; a preload just
                    // leaves the loaded ad in the field for the next call.
                    if (showAd){

                        // The field may have been replaced by a later request before this callback
                        // runs, so it is checked again here.
                        if (nativeAd == null || !nativeAd.isAdLoaded()) {
                            return;
                        }
                        if (nativeAd != null) {
                            // only show the ad this listener was created for
                            if (nativeAd != ad) {
                                return;
                            }
                            showNativeAd(nativeAd);
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
        }






    }

    /**
     * Unbinds the ad from any earlier views, inflates a fresh small layout into nativeAdLayout in
     * place of any earlier one, adds the options view, fills in the ad's text and registers the
     * title and call-to-action as clickable along with the media and icon views.
     */
    public final void showNativeAd(NativeAd nativeAdc)  {

        // Unregistering first keeps the ad from being bound to two view trees when it is shown
        // again.
        nativeAdc.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(this);
        NativeAdLayout adView = (NativeAdLayout) inflater.inflate(R.layout.ad_ivf_native_layout_small, nativeAdLayout, false);
        // Removing the old children before adding the new layout leaves exactly one ad layout in
        // the container.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ivf_facebook_choicecontainr);
        // The options view gets the outer ad layout, not the inflated child.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAdc, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.ivf_facebook_native_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.ivf_facebook_native_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.ivf_facebook_mediaview);
        TextView nativeAdSocialContext = adView.findViewById(R.id.ivf_facebook_native_social);
        TextView nativeAdBody = adView.findViewById(R.id.ivf_facebbok_native_body);
        TextView sponsoredLabel = adView.findViewById(R.id.ivf_facebook_sponser_lable);
        TextView nativeAdCallToAction = adView.findViewById(R.id.ivf_facebook_native_txt);
        RelativeLayout callToActionLayout = adView.findViewById(R.id.ivf_facebook_native_calltoaction);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeAdc.getAdCallToAction());
        nativeAdTitle.setText(nativeAdc.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAdc.getAdSocialContext());
        nativeAdBody.setText(nativeAdc.getAdBodyText());
        sponsoredLabel.setText(nativeAdc.getSponsoredTranslation());

        // INVISIBLE keeps the call-to-action's space in the layout even when the ad has none.
        callToActionLayout.setVisibility(nativeAdc.hasCallToAction()?View.VISIBLE: View.INVISIBLE);



        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action area are passed as clickable, so the body and social
        // text do not respond to taps.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(callToActionLayout);



        nativeAdc.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);






    }

}
