/*
 * Carries one template's full record between the list and the player. Of its sixteen fields,
 * insertFavourite keeps eight in favoriteDB. The id, counts, song, partner, dates and black video
 * size are not stored, so a favourite read back lacks them.
 */
package app.player;

/**
 * The template shown in the player, as the list row's VideoItem gave it; the player's controls
 * hand it on when the template is marked as a favourite.
 */
public class VideoData {
    public int id;
    public String title;
    public String originalVideo;
    /**
     * This becomes the favoriteDB primary key, so templates sharing this value count as one
     * favourite.
     */
    public String blackScreenVideo;
    public int downloadCount;
    public int viewCount;
    public String thumbImage;
    public String songName;
    public String musicPartner;
    public int countImage;
    public String createdAt;
    /**
     * Stored in favoriteDB as sizevideo.
     */
    public int sizeOVideo;
    public int sizeBVideo;
    public String dateTime;
    public int vidSecond;
    public String ovImage;

    public VideoData(int id, String title, String originalVideo, String blackScreenVideo, int downloadCount, int viewCount, String thumbImage, String songName, String musicPartner, int countImage, String createdAt, int sizeOVideo, int sizeBVideo, String dateTime, int vidSecond, String ovImage) {
        this.id = id;
        this.title = title;
        this.originalVideo = originalVideo;
        this.blackScreenVideo = blackScreenVideo;
        this.downloadCount = downloadCount;
        this.viewCount = viewCount;
        this.thumbImage = thumbImage;
        this.songName = songName;
        this.musicPartner = musicPartner;
        this.countImage = countImage;
        this.createdAt = createdAt;
        this.sizeOVideo = sizeOVideo;
        this.sizeBVideo = sizeBVideo;
        this.dateTime = dateTime;
        this.vidSecond = vidSecond;
        this.ovImage = ovImage;
    }
}
