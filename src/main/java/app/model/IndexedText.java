package app.model;

public class IndexedText {
    public String text;
    public int startIndex;
    public int endIndex;

    public IndexedText(int startIndex, int endIndex, String text) {
        this.startIndex=startIndex;
        this.endIndex = endIndex;
        this.text=text;
    }

    public String getText() {
        return this.text;
    }
}
