package app.network.video;

import c.h.d.w.a_2;
import c.h.d.w.c_2;

public class VideoItem {

    @a_2
    @c_2("id")
    public String id;
    @a_2
    @c_2("title")
    public String title;
    @a_2
    @c_2("original_video")
    public String originalVideo;
    @a_2
    @c_2("blackScreenVideo")
    public String blackScreenVideo;

    @a_2
    @c_2("download_count")
    public String downloadCount;

    @a_2
    @c_2("view_count")
    public String viewCount;
    @a_2
    @c_2("thumb_image")
    public String thumbImage;
    @a_2
    @c_2("song_name")
    public String songName;
    @a_2
    @c_2("music_partner")
    public String musicPartner;
    @a_2
    @c_2("count_image")
    public String countImage;
    @a_2
    @c_2("createdAt")
    public String createdAt;
    @a_2
    @c_2("size_ovideo")
    public String sizeOVideo;
    @a_2
    @c_2("size_bvideo")
    public String sizeBVideo;
    @a_2
    @c_2("vid_second")
    public String vidSecond;
    @a_2
    @c_2("date_time")
    public String dateTime;
    @a_2
    @c_2("ov_image")
    public String ovImage;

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
