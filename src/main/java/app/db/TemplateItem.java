package app.db;

/**
 * One row of templateDB: a downloaded template.
 */
public class TemplateItem {
    public int id;
    public String title;
    /** The template's black-background video, as the server names it. */
    public String videoPath;
    /** The original (preview) video, as the server names it. */
    public String fileName;
    public String imageName;
    public int howMany;
    public Integer totalSize;
    public int videoSeconds;
    public String overlayImage;

    public TemplateItem(int id, String title, String videoPath, String fileName, String imageName, int howMany, int totalSize, int videoSeconds, String overlayImage) {
        this.id = id;
        this.title = title;
        this.videoPath = videoPath;
        this.fileName = fileName;
        this.imageName = imageName;
        this.howMany = howMany;
        this.totalSize = totalSize;
        this.videoSeconds = videoSeconds;
        this.overlayImage = overlayImage;
    }
}
