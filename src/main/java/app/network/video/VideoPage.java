/*
 * Gson wrapper for one page of videos: the data array as a list, plus nextpage as a string.
 */
package app.network.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoPage {

    @Expose
    @SerializedName("data")
    public List<VideoItem> videos = null;
    @Expose
    @SerializedName("nextpage")
    public String nextPage;

}
