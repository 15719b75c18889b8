/*
 * Holds one favourite row as getAllFavourites reads it; the constructor takes the name before the
 * black video path, matching that call, and stores each value as given.
 */
package app.data.store.db.favourite;

/**
 * One row of favoriteDB: a template the user marked in the player.
 */
public class FavouriteVideo {
    public String blackvideoname;
    public String blackvideo;
    public String whitevideo;
    public String thumbnailName;
    /**
     * It is set from an int, so a newly constructed object never holds null here.
     */
    public Integer sizevideo;
    public int videoSeconds;
    public int imageCount;
    public String overlayImage;

    public FavouriteVideo(String blackvideoname, String blackvideo, String whitevideo, String thumbnailName, int sizevideo, int videoSeconds, int imageCount, String overlayImage) {
        this.blackvideoname = blackvideoname;
        this.blackvideo = blackvideo;
        this.whitevideo = whitevideo;
        this.thumbnailName = thumbnailName;
        this.sizevideo = sizevideo;
        this.videoSeconds = videoSeconds;
        this.imageCount = imageCount;
        this.overlayImage = overlayImage;
    }
}
