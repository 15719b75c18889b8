/*
 * Holds one file path together with a folder index and an image index, all three set by the
 * constructor.
 */
package app.model;

public class IndexedText {
    public String path;
    public int folderIndex;
    public int imageIndex;

    public IndexedText(int folderIndex, int imageIndex, String path) {
        this.folderIndex=folderIndex;
        this.imageIndex = imageIndex;
        this.path=path;
    }

    public String getPath() {
        return this.path;
    }
}
