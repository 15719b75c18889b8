/*
 * Gson model for one video entry of a page response, with every value held as a string, including
 * counts, sizes and times. ApiClient builds a plain Gson, which ignores @Expose, so fields are
 * filled purely by their @SerializedName keys; keys missing from the JSON leave fields null.
 */
package app.network.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoItem {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("original_video")
    public String originalVideo;
    @Expose
    @SerializedName("blackScreenVideo")
    public String blackScreenVideo;

    /**
     * Counts arrive as strings, so parse them before comparing: as text, 10 sorts before 9.
     */
    @Expose
    @SerializedName("download_count")
    public String downloadCount;

    @Expose
    @SerializedName("view_count")
    public String viewCount;
    @Expose
    @SerializedName("thumb_image")
    public String thumbImage;
    @Expose
    @SerializedName("song_name")
    public String songName;
    @Expose
    @SerializedName("music_partner")
    public String musicPartner;
    @Expose
    @SerializedName("count_image")
    public String countImage;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("size_ovideo")
    public String sizeOVideo;
    @Expose
    @SerializedName("size_bvideo")
    public String sizeBVideo;
    @Expose
    @SerializedName("vid_second")
    public String vidSecond;
    @Expose
    @SerializedName("date_time")
    public String dateTime;
    @Expose
    @SerializedName("ov_image")
    public String ovImage;

    /**
     * Returns the raw createdAt text; no date parsing happens here.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public String getSongName() {
        return songName;
    }

    public String getMusicPartner() {
        return musicPartner;
    }


    public String getSizeBVideo() {
        return sizeBVideo;
    }
}
